/*
 * Logs durations for image and video loading, home refresh and video saving, each as milliseconds
 * under "time"; unlike the other event classes it doesn't extend SimpleEvents.
 */
package com.milavia.joga.analytics.events;

import com.milavia.components.analytics.Analytics;

public class PerformanceEvents {
    public static void logImageLoadingTime(long millis) {
        Analytics.logCategories(true, "perf_img_load_time", "time", String.valueOf(millis));
    }

    public static void logVideoLoadingTime(long millis) {
        Analytics.logCategories(true, "perf_vd_load_time", "time", String.valueOf(millis));
    }

    public static void logHomeRefreshTime(long millis) {
        Analytics.logCategories(true, "perf_hp_refresh_time", "time", String.valueOf(millis));
    }

    public static void logVideoSaveTime(long millis) {
        Analytics.logCategories(true, "perf_vd_save_time", "time", String.valueOf(millis));
    }
}
