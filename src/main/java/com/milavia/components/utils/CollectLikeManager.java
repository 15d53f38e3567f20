/*
 * Caches the like and collect flags of posts in memory, backed by CollectLikeDao for persistence.
 * Entries are split into two maps by data type: type 1 goes to videoEntries, every other type goes
 * to otherEntries. Both are keyed by post id. reload rebuilds the maps from the database. like and
 * collect send the entry's current status to the server. When the server accepts, update copies
 * the same statuses into the cache and the database. An entry whose like and collect flags are
 * both not 1 is dropped from memory at once, and it is purged from the database on the next
 * reload.
 */
package com.milavia.components.utils;

import android.content.Context;
import android.util.LongSparseArray;

import com.milavia.components.action.ActionController;
import com.milavia.components.db.CollectLikeDao;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.entry.TRCollectLikeEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.api.ApiRequests;

import java.util.List;

public class CollectLikeManager {

    /**
     * Entries whose data type is 1, keyed by post id; find, findByTypeAndId, put and remove all
     * route on the same dataType == 1 test.
     */
    private static LongSparseArray<TRCollectLikeEntry> videoEntries = new LongSparseArray<>();

    private static LongSparseArray<TRCollectLikeEntry> otherEntries = new LongSparseArray<>();

    /**
     * Creates and stores a cache record the first time a post is seen. Otherwise it overwrites
     * both flags from the entry and persists them. A null entry is ignored.
     */
    public static void update(TRPostContentEntry entry) {
        if (entry != null) {
            TRCollectLikeEntry collect = findByTypeAndId(entry.getDataType(), entry.getPostId());
            if (collect == null) {
                // A new record is saved and kept in memory whatever its flags are; only the update
                // branch below evicts unflagged records.
                collect = new TRCollectLikeEntry(entry);
                CollectLikeDao.getInstance().save(collect);
                put(collect);
            } else {
                collect.setCollect(entry.getCollectStatus());
                collect.setLike(entry.getLikeStatus());

                CollectLikeDao.getInstance().save(collect);

                // The record stays in the database here and is only deleted by reload, so the row
                // outlives its in-memory copy until then.
                if (collect.getCollect() != 1 && collect.getLike() != 1) {
                    remove(collect);
                }
            }
        }
    }

    /**
     * Clears both maps first so records removed since the last load do not linger. It keeps only
     * rows with like == 1 or collect == 1 and deletes the rest from the database.
     */
    public static void reload() {
        videoEntries.clear();
        otherEntries.clear();
        List<TRCollectLikeEntry> entries = CollectLikeDao.getInstance().loadAll();
        if (entries != null && entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                TRCollectLikeEntry collectEntry = entries.get(i);
                if (collectEntry.getLike() == 1 || collectEntry.getCollect() == 1) {
                    put(entries.get(i));
                } else {
                    CollectLikeDao.getInstance().delete(collectEntry);
                }
            }
        }
    }

    public static TRCollectLikeEntry find(TRPostContentEntry entry) {
        // getDataType is unboxed for the comparison, so a null data type throws
        // NullPointerException.
        return entry.getDataType() == 1 ? videoEntries
            .get(entry.getPostId()) : otherEntries.get(entry.getPostId());
    }

    public static TRCollectLikeEntry findByTypeAndId(Integer dataType, Long postId) {
        return dataType == 1 ? videoEntries.get(postId)
            : otherEntries.get(postId);
    }

    public static void put(TRCollectLikeEntry entry) {
        // Records without a post id are silently skipped, because the maps are keyed by it.
        if (entry.getPostId() != null) {
            if (entry.getDataType() == 1) {
                videoEntries.put(entry.getPostId(), entry);
            } else {
                otherEntries.put(entry.getPostId(), entry);
            }
        }
    }

    public static void remove(TRCollectLikeEntry entry) {
        if (entry.getPostId() != null) {
            if (entry.getDataType() == 1) {
                videoEntries.remove(entry.getPostId());
            } else {
                otherEntries.remove(entry.getPostId());
            }
        }
    }

    /**
     * The caller must set the desired like status on the entry before calling. The same value is
     * sent to the server and, on success, copied into the cache by update.
     */
    public static void like(final Context context, final TRPostContentEntry entry) {
        ApiRequests.likeContent(context, entry.getDataType(), entry.getPostId(),
            entry.getLikeStatus(), new ActionController() {

                @Override
                public void notifyAndReport(ApiResponse response) {
                    super.notifyAndReport(response);
                    // Codes 1000 and 1401 are both treated as accepted; any other code leaves the
                    // cache unchanged.
                    if (response.getCode() == 1000 || response.getCode() == 1401) {
                        update(entry);
                    }

                }

                @Override
                public void report(ApiResponse response) {
                    super.report(response);
                }

            });
    }

    public static void collect(final Context context, final TRPostContentEntry entry) {
        ApiRequests.collectContent(context, entry.getDataType(), entry.getPostId(),
            entry.getCollectStatus(), new ActionController() {

                @Override
                public void notifyAndReport(ApiResponse response) {
                    super.notifyAndReport(response);
                    if (response.getCode() == 1000 || response.getCode() == 1401) {
                        update(entry);
                    }
                }
            });
    }

    /**
     * Unlike reload, this also wipes every persisted row, so nothing can be restored afterwards.
     */
    public static void clear() {
        videoEntries.clear();
        otherEntries.clear();
        CollectLikeDao.getInstance().deleteAll();
    }
}
