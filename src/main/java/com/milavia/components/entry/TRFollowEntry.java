package com.milavia.components.entry;

import android.text.TextUtils;

public class TRFollowEntry {
    public static final int FOLLOWED = 1;
    public static final int UN_FOLLOWED = 2;
    public static final int FRIEND = 3;// 互相关注
    /**
     * getFollowedStatus never returns ME; the constant only completes the code set.
     */
    public static final int ME = 4;

    Long id;
    String meFollowed;
    String followedMe;

    public TRFollowEntry(Long id, String followedMe, String meFollowed) {
        this.id = id;
        this.followedMe = followedMe;
        this.meFollowed = meFollowed;
    }

    public TRFollowEntry() {
    }

    public Long getId() {
        return id;
    }

    public String getFollowedMe() {
        return followedMe;
    }

    public String getMeFollowed() {
        return meFollowed;
    }

    /**
     * Only non-empty flags overwrite, so a partial update keeps the other flag; a null entry
     * changes nothing, and the id is never copied.
     */
    public void refresh(TRFollowEntry entry) {
        if (entry == null) {
            return;
        }
        if (!TextUtils.isEmpty(entry.getFollowedMe())) {
            this.followedMe = entry.getFollowedMe();
        }

        if (!TextUtils.isEmpty(entry.getMeFollowed())) {
            this.meFollowed = entry.getMeFollowed();
        }
    }

    public int getFollowedStatus() {
        int followed;

        // Only the exact lowercase "yes" counts, and my own flag decides first: meFollowed "yes"
        // with followedMe "no" gives 1, while followedMe "yes" alone gives 2.
        if (meFollowed != null && meFollowed.equals("yes")) {
            if (followedMe != null && followedMe.equals("yes")) {
                followed =FRIEND;
            } else {
                followed = FOLLOWED;
            }
        } else {
            followed = UN_FOLLOWED;
        }

        return followed;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFollowedMe(String followedMe) {
        this.followedMe = followedMe;
    }

    public void setMeFollowed(String meFollowed) {
        this.meFollowed = meFollowed;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
