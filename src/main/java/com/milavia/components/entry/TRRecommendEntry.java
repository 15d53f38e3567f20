/*
 * Builds a recommended user from up to three JSON objects and flattens it into four parcel fields.
 * The constructor takes userId from the item and the profile text from userInfo. As a side effect,
 * it stores the follow pair in FollowManager under the same id. The parcel constructor reads the
 * fields back in the order writeToParcel wrote them; follow state is not parcelled.
 */
package com.milavia.components.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.StringUtils2;

import org.json.JSONObject;

/**
 * A recommended user: the id from the list item, the profile from userInfo. The follow states
 * that come with it go to FollowManager, where the lists read them.
 */
public class TRRecommendEntry implements Parcelable {
    private int userId;
    private String userName;
    private String userAvatar;
    private String userDescription;

    public TRRecommendEntry(JSONObject item, JSONObject userInfo, JSONObject followStatus) {
        // optInt gives 0 when the item has no userId.
        userId = item.optInt("userId");
        // Without userInfo, the name, avatar and description stay null.
        if (userInfo != null) {
            userName = StringUtils2.unescapeUnicode(userInfo.optString("userName"));
            // The avatar is not unescaped; optString gives an empty string when the key is
            // missing.
            userAvatar = userInfo.optString("userAvatar");
            userDescription = StringUtils2.unescapeUnicode(userInfo.optString("userDesc"));
        }
        if (followStatus != null) {
            // followedStatus is passed as followedMe and followStatus as meFollowed, matching the
            // order FollowDao uses to rebuild entries.
            FollowManager.saveEntry(new TRFollowEntry((long) userId,
                    followStatus.optString("followedStatus"), followStatus.optString("followStatus")));
        }
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserDescription() {
        return userDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor below.
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeString(userDescription);
    }

    protected TRRecommendEntry(Parcel in) {
        userId = in.readInt();
        userName = in.readString();
        userAvatar = in.readString();
        userDescription = in.readString();
    }

    public static final Parcelable.Creator<TRRecommendEntry> CREATOR = new Parcelable.Creator<TRRecommendEntry>() {
        @Override
        public TRRecommendEntry createFromParcel(Parcel source) {
            return new TRRecommendEntry(source);
        }

        @Override
        public TRRecommendEntry[] newArray(int size) {
            return new TRRecommendEntry[size];
        }
    };
}
