/*
 * A lazily created shared holder for one post content entry and a public list of video entries,
 * reachable from anywhere through getInstance().
 */
package com.milavia.joga.manager;

import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.entry.TRVideoEntry;

import java.util.ArrayList;
import java.util.List;

public class PostContentHolder {

    private TRPostContentEntry postContent;
    private List<TRVideoEntry> videoList = new ArrayList<>();

    /**
     * Public and mutable: any caller can change this list directly, and every caller sees the same
     * list through the shared instance.
     */
    public List<TRVideoEntry> videoEntries = new ArrayList<>();

    private List<String> pendingKeys = new ArrayList<>();


    public TRPostContentEntry getPostContent() {
        return postContent;
    }

    public void setPostContent(TRPostContentEntry postContent) {
        // Stores the reference as given. Passing null clears the current post.
        this.postContent = postContent;
    }

    private static PostContentHolder instance;

    public static PostContentHolder getInstance() {
        if (instance == null) {
            instance = new PostContentHolder();
        }
        return instance;
    }
}
