package com.milavia.joga.analytics.events;

public class PerformanceEvents {
    public static void logImageLoadingTime(long millis) {
        Events.send("perf_img_load_time", "time", String.valueOf(millis));
    }

    public static void logVideoLoadingTime(long millis) {
        Events.send("perf_vd_load_time", "time", String.valueOf(millis));
    }

    public static void logHomeRefreshTime(long millis) {
        Events.send("perf_hp_refresh_time", "time", String.valueOf(millis));
    }

    public static void logVideoSaveTime(long millis) {
        Events.send("perf_vd_save_time", "time", String.valueOf(millis));
    }
}
