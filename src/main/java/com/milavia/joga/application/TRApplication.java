package com.milavia.joga.application;

import android.app.Application;

/**
 * The app's Application: a Context for code that has none at hand, and the total time spent
 * watching videos.
 */
public class TRApplication extends Application {
    private static TRApplication instance;
    private long playTime;

    public static TRApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addTime(long millis) {
        playTime += millis;
    }
}
