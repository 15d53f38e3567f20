package com.milavia.components.startup;

import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.utils.CollectLikeManager;
import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.PostContentCache;

/**
 * Loads the states kept on the device into memory: likes and collects, follows, saved posts and
 * my uploads.
 */
public class ComponentsStarter {

    public static void start() {
        CollectLikeManager.reload();
        FollowManager.loadFromCache();
        PostContentCache.loadPosts();
        TRPostContentEntry.readTypePostArrayFromDb();
    }
}
