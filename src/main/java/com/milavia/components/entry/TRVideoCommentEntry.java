/*
 * Comment record built from one of two JSON layouts, with the user name and comment text passed
 * through StringUtils2.unescapeUnicode.
 */
package com.milavia.components.entry;

import com.milavia.components.utils.StringUtils2;

import org.json.JSONObject;

public class TRVideoCommentEntry {
    public int mUserId;
    public int mCommentId;
    public String mHeadUrl;
    public int mCommentLikes;
    public String mComment;
    public String mUpdateTime;
    public String mUserName;
    public String mCommentUserSn;

    /**
     * Short layout using keys such as cid, content and username. It leaves mUserId and
     * mCommentLikes at 0, and a null json leaves every field unset.
     */
    public TRVideoCommentEntry(JSONObject json) {
        if (json == null) {
            return;
        }
        mCommentId = json.optInt("cid");
        mHeadUrl = json.optString("userAvatar");
        mComment = StringUtils2.unescapeUnicode(json.optString("content"));
        mUpdateTime = json.optString("time");
        mUserName = StringUtils2.unescapeUnicode(json.optString("username"));
        mCommentUserSn = json.optString("userSn");
    }

    /**
     * Full layout that takes comment fields from json and the author's name and avatar from
     * userJson; both must be non-null, and mCommentUserSn stays null.
     */
    public TRVideoCommentEntry(JSONObject json, JSONObject userJson) {
        mCommentId = json.optInt("commentId");
        mComment = StringUtils2.unescapeUnicode(json.optString("commentContent"));
        mCommentLikes = json.optInt("commentLikes");
        mUpdateTime = json.optString("commentCreateAt");
        mUserId = json.optInt("commentUserId");
        mUserName = StringUtils2.unescapeUnicode(userJson.optString("userName"));
        mHeadUrl = userJson.optString("userAvatar");
    }
}
