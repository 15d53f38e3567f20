/*
 * Logs chosen topics joined with commas, e.g. [a, b] as "a,b", and upload results with elapsed
 * time plus the post id on success, or the error text and code on failure.
 */
package com.milavia.joga.analytics.events;

import android.text.TextUtils;

import com.milavia.components.analytics.Analytics;

import java.util.List;

public class UploadEvents extends SimpleEvents {
    public static void logAddTopic(List<String> topics) {
        Analytics.logCategories(true, "upload_topics", "topics", TextUtils.join(",", topics));
    }

    public static void logUploadSuccess(long millis, String postId) {
        Analytics.logCategories(true, "upload_success_time", "time", String.valueOf(millis), "post_id", postId);
    }

    public static void logUploadFailed(long millis, String error, int errorCode) {
        Analytics.logCategories(true, "upload_failed_time", "time", String.valueOf(millis), "error", error, "error_code", String.valueOf(errorCode));
    }
}
