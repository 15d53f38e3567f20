/*
 * Collects viewed post ids in two in-memory maps split by data type, both keyed by post id. Once
 * at least ten distinct ids are queued and an advertising id is known, it sends them to the server
 * in one request as two comma-separated lists. Both maps are emptied before that request goes out.
 * Nothing is persisted, so queued ids last only for the process lifetime.
 */
package com.milavia.components.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.entry.TRHistoryEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.api.ApiRequests;

public class HistoryCache {

    static LongSparseArray<TRHistoryEntry> postHistory = new LongSparseArray<>();

    static LongSparseArray<TRHistoryEntry> videoHistory = new LongSparseArray<>();

    public static void record(Context context, TRPostContentEntry entry) {
        // Data type 1 goes to postHistory and every other type to videoHistory. Re-recording the
        // same id only replaces its entry and does not raise the count.
        if (entry.getDataType() == 1) {
            postHistory.put(entry.getPostId(), new TRHistoryEntry(entry.getPostId()));
        } else {
            videoHistory.put(entry.getPostId(), new TRHistoryEntry(entry.getPostId()));
        }
        uploadIfNeeded(context);
    }

    private static void uploadIfNeeded(Context context) {
        // Without an advertising id, ids keep accumulating and nothing is sent. With one, the
        // batch goes out once the two maps together hold 10 or more ids, for example 6 posts plus
        // 4 videos.
        if (!TextUtils.isEmpty(DeviceInfo2.getGaid()) && (postHistory.size() + videoHistory.size()
            >= 10)) {
            String postIds = "";
            for (int i = 0; i < postHistory.size(); i++) {
                if (TextUtils.isEmpty(postIds)) {
                    // Builds a string like "101,102,103" from the map keys; an empty map yields an
                    // empty string.
                    postIds += postHistory.keyAt(i);
                } else {
                    postIds += "," + postHistory.keyAt(i);
                }
            }
            // Cleared before the request is sent and regardless of its outcome, so a failed upload
            // does not re-queue these ids.
            postHistory.clear();
            String videoIds = "";
            for (int i = 0; i < videoHistory.size(); i++) {
                if (TextUtils.isEmpty(videoIds)) {
                    videoIds += videoHistory.keyAt(i);
                } else {
                    videoIds += "," + videoHistory.keyAt(i);
                }
            }
            videoHistory.clear();
            ApiRequests.deleteFavorites(context, postIds, videoIds, new ActionController() {
                @Override
                public void report(ApiResponse response) {
                    super.report(response);
                }

                @Override
                public void notifyAndReport(ApiResponse response) {
                    super.notifyAndReport(response);
                }
            });
        }
    }

}
