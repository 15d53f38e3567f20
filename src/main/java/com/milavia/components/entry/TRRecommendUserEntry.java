/*
 * Builds a recommended user from JSON, unescaping Unicode sequences in name and description;
 * missing keys become empty strings, and a null object leaves every string null. mFollowed is not
 * read from JSON and starts at 2.
 */
package com.milavia.components.entry;

import com.milavia.components.utils.StringUtils2;

import org.json.JSONObject;

public class TRRecommendUserEntry {
    public String mUserSn;
    public String mUsername;
    public String mUserAvatar;
    public String mUserDesc;
    public int mFollowed = 2;

    public TRRecommendUserEntry(JSONObject jsonObj) {
        if (jsonObj != null) {
            mUserSn = jsonObj.optString("userSn");
            mUsername = StringUtils2.unescapeUnicode(jsonObj.optString("username"));
            mUserAvatar = jsonObj.optString("userAvatar");
            mUserDesc = StringUtils2.unescapeUnicode(jsonObj.optString("userDesc"));
        }
    }
}
