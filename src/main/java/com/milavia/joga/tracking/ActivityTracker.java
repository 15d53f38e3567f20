/*
 * Logs a page_show event with the activity's simple class name as soon as a tracker is built.
 */
package com.milavia.joga.tracking;

import android.app.Activity;

import com.milavia.joga.analytics.events.SimpleEvents;

/**
 * Records that a screen was opened.
 */
public class ActivityTracker {
    public ActivityTracker(Activity activity) {
        SimpleEvents.logEventWithParam("page_show", "page:" + activity.getClass().getSimpleName());
    }
}
