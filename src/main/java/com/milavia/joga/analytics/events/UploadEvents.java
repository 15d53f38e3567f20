package com.milavia.joga.analytics.events;

import android.text.TextUtils;

import java.util.List;

public class UploadEvents {
    public static void logEvent(String event) {
        Events.send(event);
    }

    public static void logAddTopic(List<String> topics) {
        Events.send("upload_topics", "topics", TextUtils.join(",", topics));
    }

    public static void logUploadSuccess(long millis, String postId) {
        Events.send("upload_success_time", "time", String.valueOf(millis), "post_id", postId);
    }

    public static void logUploadFailed(long millis, String error, int errorCode) {
        Events.send("upload_failed_time", "time", String.valueOf(millis), "error", error, "error_code", String.valueOf(errorCode));
    }
}
