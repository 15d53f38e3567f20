package com.milavia.components.entry;

/**
 * The local like and collect state of one post (1 on, anything else off), stored by
 * CollectLikeDao under dataType and postId.
 */
public class TRCollectLikeEntry {
    private Integer dataType;
    private Long postId;
    private int like;
    private int collect;

    public TRCollectLikeEntry(Integer dataType, Long postId, int like, int collect) {
        this.dataType = dataType;
        this.postId = postId;
        this.like = like;
        this.collect = collect;
    }

    public TRCollectLikeEntry(TRPostContentEntry entry) {
        this(entry.getDataType(), entry.getPostId(), entry.getLikeStatus(), entry.getCollectStatus());
    }

    public Integer getDataType() {
        return dataType;
    }

    public Long getPostId() {
        return postId;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }
}
