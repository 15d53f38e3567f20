/*
 * Models one push notification read from a JSON object and written back by toJson, with a showed
 * flag that survives that round trip. Times arrive in seconds and are kept in milliseconds.
 * compareTo orders entries by show time, isAvailable checks the end time, and isEnvFit decides
 * whether the current app state allows showing it.
 */
package com.milavia.components.entry;

import android.content.Context;

import com.milavia.components.utils.DeviceInfo2;

import org.json.JSONObject;

public class TRPushEntry implements Comparable<TRPushEntry> {

    public static final int TYPE_PUSH_VIDEO = 1;
    public static final int TYPE_PUSH_SOUND = 2;
    /**
     * Values of the env field; they are separate from the TYPE_PUSH_ constants even though both
     * start at 1.
     */
    public static final int TYPE_ENV_PROCESS = 1;
    public static final int TYPE_ENV_ACTIVITY = 2;

    public TRNotifyEntry mNotifyEntry = new TRNotifyEntry();
    /**
     * push content.
     */
    public String mContent;
    /**
     * push title.
     */
    public String mTitle;
    /**
     * push icon url.
     */
    public String mIcon;
    /**
     * push id.
     */
    public int mPushId;
    /**
     * push content type.
     */
    public int mPushType;
    /**
     * push show time.
     */
    public long mShowNotiTime;

    public long mEndNotiTime;

    public TRVideoEntry mVideoEntry;

    public JSONObject mJsonData;

    private boolean mShowed;

    private int mEnvironment;

    /**
     * A null object leaves every field at its default, so mJsonData is null and toJson returns
     * null. Missing keys read as 0, false or an empty string.
     */
    public TRPushEntry(JSONObject pushObj) {
        if (pushObj != null) {
            mJsonData = pushObj;
            // push type in json msg
            mPushType = pushObj.optInt("type");
            // push id.
            mPushId = pushObj.optInt("id");
            // push content.
            mContent = pushObj.optString("msg");
            // push title.
            mTitle = pushObj.optString("title");
            // push icon.
            mIcon = pushObj.optString("icon");
            // push show time.
            mShowNotiTime = (long) pushObj.optLong("show") * 1000;
            // push environment.
            mEnvironment = pushObj.optInt("env");
            // push end time.
            mEndNotiTime = (long) pushObj.optLong("end") * 1000;

            // Restores the flag that toJson wrote into the stored JSON.
            mShowed = pushObj.optBoolean("showed");

            if (mPushType == TYPE_PUSH_VIDEO) {
            }
        }
    }

    public void setShowed(boolean showed) {
        mShowed = showed;
    }

    public boolean isShowed() {
        return mShowed;
    }

    @Override
    public String toString() {
        String json = toJson();
        return json == null ? super.toString() : json;
    }

    /**
     * Orders by show time ascending, so sorting puts the earliest notification first; equal times
     * compare as 0.
     */
    @Override
    public int compareTo(TRPushEntry another) {
        return mShowNotiTime > another.mShowNotiTime ? 1
                : (mShowNotiTime < another.mShowNotiTime ? -1 : 0);
    }

    /**
     * Beyond identity, another push is equal when id, type and show time match. Video pushes with
     * a video entry also need equal video entries, and content, title and icon are compared only
     * when this entry's value is non-null.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = super.equals(o);
        if (!ret) {
            if (!(o instanceof TRPushEntry)) {
                ret = false;
            } else {
                TRPushEntry entry = (TRPushEntry) o;
                if (this.mPushType == TYPE_PUSH_VIDEO && this.mVideoEntry != null) {
                    ret = this.mVideoEntry.equals(entry.mVideoEntry);
                } else {
                    ret = true;
                }
                if (ret && this.mContent != null) {
                    ret = this.mContent.equals(entry.mContent);
                }
                if (ret && this.mTitle != null) {
                    ret = this.mTitle.equals(entry.mTitle);
                }
                if (ret && this.mIcon != null) {
                    ret = this.mIcon.equals(entry.mIcon);
                }
                ret = ret
                        && entry.mPushId == this.mPushId
                        && entry.mPushType == this.mPushType
                        && entry.mShowNotiTime == this.mShowNotiTime;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Only the fields that equals always compares.
        return 31 * (31 * mPushId + mPushType) + (int) (mShowNotiTime ^ (mShowNotiTime >>> 32));
    }

    /**
     * Only a JSON object with an id is written. The stored showed key is removed from mJsonData
     * itself, and the current flag is inserted right after the opening brace: for {"id":5} and a
     * shown push the result is {"showed":true,"id":5}. The id key guarantees a member follows the
     * inserted comma.
     */
    public String toJson() {
        String jsonStr = null;
        if (mJsonData != null && mJsonData.has("id")) {
            StringBuilder builder = new StringBuilder();
            if (mJsonData.has("showed")) {
                mJsonData.remove("showed");
            }
            builder.append(mJsonData)
                    .insert(1, "\"showed\":" + mShowed + ",");
            jsonStr = builder.toString();
        }
        return jsonStr;
    }

    /**
     * curTime must be in milliseconds to match mEndNotiTime; a push with no end key has end time 0
     * and is unavailable for any positive time.
     */
    public boolean isAvailable(long curTime) {
        return mEndNotiTime >= curTime;
    }

    /**
     * Pushes marked TYPE_ENV_ACTIVITY need the app in the foreground; any other env value always
     * fits.
     */
    public boolean isEnvFit(Context context) {
        return mEnvironment != TYPE_ENV_ACTIVITY
                || DeviceInfo2.isAppInForeground(context);

    }

    public int getEnvironment() {
        return mEnvironment;
    }
}
