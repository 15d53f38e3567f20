/*
 * User summary holding id, name, avatar, description and a follow code, built from a TRUserEntry,
 * a TRRecommendEntry, a JSON object or a Parcel, and passed between Android components as a
 * Parcelable. The two entry-based constructors look up the follow code through FollowManager by
 * numeric user id. The JSON constructor instead takes the code straight from the payload.
 * isFollowed turns the code into a yes/no answer.
 */
package com.milavia.components.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.StringUtils2;

import org.json.JSONObject;

public class TRBaseUserEntry implements Parcelable {

    //    1:我关注了他；2:我没有关注;3：互相关注; 4：自己的头像
    protected String userId;
    protected String userName;
    protected String userAvatar;
    protected String userDesc;
    protected int followed;

    public TRBaseUserEntry() {
    }

    public TRBaseUserEntry(TRUserEntry userEntry) {
        this.userId = userEntry.getUserId();
        this.userName = userEntry.getUserName();
        this.userAvatar = userEntry.getUserAvatar();
        // Integer.valueOf throws NumberFormatException unless the id is a decimal integer;
        // userDesc is not copied and stays null.
        this.followed = FollowManager.getFollowedStatus(Integer.valueOf(userId));
    }

    public TRBaseUserEntry(TRRecommendEntry entry) {
        // Appending to an empty string turns the id into a string, which is then parsed back to an
        // Integer for the follow lookup.
        this.userId = entry.getUserId() + "";
        this.userName = entry.getUserName();
        this.userDesc = entry.getUserDescription();
        this.userAvatar = entry.getUserAvatar();
        this.followed = FollowManager.getFollowedStatus(Integer.valueOf(userId));
    }

    public TRBaseUserEntry(JSONObject object) {
        if (object != null) {
            // A null object leaves every string null and followed at 0; only the name passes
            // through StringUtils2.unescapeUnicode.
            userName = StringUtils2.unescapeUnicode(object.optString("userName"));
            userAvatar = object.optString("userAvatar");
            userId = object.optString("userId");
            // optInt gives 0 for a missing key, a code that isFollowed treats as not followed.
            followed = object.optInt("followed");
            userDesc = object.optString("userDesc");
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public int getFollowed() {
        return this.followed;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries userId, userName, userAvatar, followed and userDesc in this order. The
        // Parcel constructor must read them in the same order.
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userAvatar);
        dest.writeInt(this.followed);
        dest.writeString(this.userDesc);
    }

    protected TRBaseUserEntry(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.userAvatar = in.readString();
        this.followed = in.readInt();
        this.userDesc = in.readString();
    }

    /**
     * Android's Parcel machinery calls CREATOR to rebuild entries; it always builds the base type,
     * even for an object that was a subclass when written.
     */
    public static final Creator<TRBaseUserEntry> CREATOR = new Creator<TRBaseUserEntry>() {
        @Override
        public TRBaseUserEntry createFromParcel(Parcel source) {
            return new TRBaseUserEntry(source);
        }

        @Override
        public TRBaseUserEntry[] newArray(int size) {
            return new TRBaseUserEntry[size];
        }
    };

    public boolean isFollowed() {
        return followed == 3 || followed == 1;
    }

    public String getUserDesc() {
        return userDesc;
    }
}
