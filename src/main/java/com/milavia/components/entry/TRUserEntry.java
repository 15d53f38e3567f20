/*
 * Builds a user profile from a server JSON response. It reads the nested userInfo object, takes
 * follow status from FollowManager, and registers the finished user with UserCache.
 */
package com.milavia.components.entry;

import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.UserCache;

import org.json.JSONObject;

public class TRUserEntry extends TRBaseUserEntry {
    public long mTotalLikes;
    public long mFansCount;
    public long mFollowCount;
    public String mUserEmail;
    public String mIntroduce;
    public String mUserGender;

    public TRUserEntry() {
    }

    public TRUserEntry(JSONObject json) {
        if (json == null) return;
        JSONObject userJson = json.optJSONObject("userInfo");
        // Runs on the whole response before userInfo is checked, so follow data is loaded even
        // when no user object is present; it must also come before the getFollowedStatus lookup
        // below.
        FollowManager.load(json);
        if (userJson == null) return;
        userId = userJson.optString("userId");
        mUserGender = userJson.optString("userSex");
        userName = StringUtils2.unescapeUnicode(userJson.optString("userName"));
        userAvatar = userJson.optString("userAvatar");
        mTotalLikes = userJson.optLong("userLikes");
        mFansCount = userJson.optLong("userFans");
        mFollowCount = userJson.optLong("userFolws");
        followed = FollowManager.getFollowedStatus(userId);
        mIntroduce = StringUtils2.unescapeUnicode(userJson.optString("userDesc"));

        // Reached only when userInfo exists, so a response without it produces an empty user that
        // is not cached.
        UserCache.cacheUser(this);
    }

    public long getLikes() {
        return mTotalLikes;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public String getUserGender() {
        return mUserGender;
    }
}
