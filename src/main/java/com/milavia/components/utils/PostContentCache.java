/*
 * Keeps an in-memory lookup of post entries keyed by post id, split into two maps by data type.
 * loadPosts rebuilds both maps from PostStatsReporter's query, and getPost and putPost then read
 * and write the same static maps.
 */
package com.milavia.components.utils;

import android.util.LongSparseArray;

import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.stats.PostStatsReporter;

import java.util.List;

public class PostContentCache {

    /**
     * Data type 1 lives here, and every other data type goes into the second map.
     */
    private static LongSparseArray<TRPostContentEntry> postsOfType1 = new LongSparseArray<>();
    private static LongSparseArray<TRPostContentEntry> postsOfType2 = new LongSparseArray<>();

    public static void loadPosts() {
        // Both maps are emptied before reloading, so entries from an earlier load do not survive
        // it.
        postsOfType1.clear();
        postsOfType2.clear();
        List<TRPostContentEntry> postList = PostStatsReporter.getInstance().queryPosts(14);
        if (postList != null && postList.size() > 0) {
            for (int i = 0; i < postList.size(); i++) {
                putPost(postList.get(i));
            }
        }
    }

    public static TRPostContentEntry getPost(TRPostContentEntry post) {
        // The map is chosen by data type in the same way as putPost, so a lookup finds only
        // entries stored under the same type and id.
        return post.getDataType() == 1 ?
                postsOfType1.get(post.getPostId())
                : postsOfType2.get(post.getPostId());
    }

    public static void putPost(TRPostContentEntry post) {
        // Posts without an id are skipped, since the id is the map key.
        if (post.getPostId() != null) {
            if (post.getDataType() == 1) {
                postsOfType1.put(post.getPostId(), post);
            } else {
                postsOfType2.put(post.getPostId(), post);
            }
        }
    }
}
