/*
 * User who liked an item, parsed from JSON: name after StringUtils2.unescapeUnicode, avatar url,
 * userSn, follow code and self flag; a null object leaves strings null and ints 0.
 */
package com.milavia.components.entry;

import com.milavia.components.utils.StringUtils2;

import org.json.JSONObject;

public class TRLikedEntry {
    public String mUserName;
    public String mHeadUrl;
    public String mUserSn;
    public int mFollowed;
    public int mIsMySelf;

    public TRLikedEntry(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        mUserName = StringUtils2.unescapeUnicode(jsonObject.optString("username"));
        mHeadUrl = jsonObject.optString("userAvatar");
        mUserSn = jsonObject.optString("userSn");
        mFollowed = jsonObject.optInt("followed");
        mIsMySelf = jsonObject.optInt("isMySelf");
    }
}
