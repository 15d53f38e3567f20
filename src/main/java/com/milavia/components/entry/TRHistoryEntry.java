package com.milavia.components.entry;

/**
 * A post seen in this session, waiting to be reported by HistoryCache.
 */
public class TRHistoryEntry {
    public final Long postId;

    public TRHistoryEntry(Long postId) {
        this.postId = postId;
    }
}
