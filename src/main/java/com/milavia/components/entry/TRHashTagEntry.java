/*
 * Hashtag record read from a JSON object with tags_* keys and passed between Android components as
 * a Parcelable. Besides the server fields (name, image url, type, id, color, sort order,
 * description, redirect flag and H5 url), it carries a local checked flag that JSON never sets but
 * the parcel preserves.
 */
package com.milavia.components.entry;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TRHashTagEntry implements Parcelable {
    private String mTagName;
    private String mTagUrl;
    private int mTagType;
    private int mTagId;
    private String mTagColor;
    private int mTagSort;
    private String mTagDesc;
    private int mTagsRedirect;// 缺省为1

    public String getTagDesc() {
        return mTagDesc;
    }

    public void setTagDesc(String mTagDesc) {
        this.mTagDesc = mTagDesc;
    }

    public int getTagsRedirect() {
        return mTagsRedirect;
    }

    public void setTagsRedirect(int mTagsRedirect) {
        this.mTagsRedirect = mTagsRedirect;
    }

    public String getTagsH5Url() {
        return mTagsH5Url;
    }

    public void setTagsH5Url(String mTagsH5Url) {
        this.mTagsH5Url = mTagsH5Url;
    }

    /**
     * Read from the "tags_h5" key and parcelled last.
     */
    private String mTagsH5Url;//url

    public TRHashTagEntry(JSONObject object) {
        // A null object returns before any field is set.
        if (object == null) {
            return;
        }
        mTagName = object.optString("tags_name");
        mTagUrl = object.optString("tags_img");
        mTagType = object.optInt("tags_type");
        mTagId = object.optInt("id");
        mTagSort = object.optInt("tags_sort");
        mTagColor = object.optString("tags_color");
        mTagDesc = object.optString("tags_des");
        // The fallback applies when the key is missing or not numeric, so a tag without
        // tags_redirect gets 1.
        mTagsRedirect = object.optInt("tags_redirect", 1);
        mTagsH5Url = object.optString("tags_h5");
    }

    public void setTagName(String tagName) {
        mTagName = tagName;
    }

    public String getTagName() {
        return mTagName;
    }

    public void setTagUrl(String tagUrl) {
        mTagUrl = tagUrl;
    }

    public String getTagUrl() {
        return mTagUrl;
    }

    public int getTagType() {
        return mTagType;
    }

    public void setTagType(int mTagType) {
        this.mTagType = mTagType;
    }

    public void setTagId(int tagId) {
        mTagId = tagId;
    }

    public int getTagId() {
        return mTagId;
    }

    public void setTagColor(String tagColor) {
        mTagColor = tagColor;
    }

    public String getTagColor() {
        return mTagColor;
    }

    public void setTagSort(int tagSort) {
        mTagSort = tagSort;
    }

    public int getTagSort() {
        return mTagSort;
    }

    /**
     * Leaves every field unset, including mTagsRedirect at 0 rather than the default of 1 used in
     * JSON parsing.
     */
    public TRHashTagEntry() {

    }

    /**
     * Starts false on every parsed tag and survives a Parcel round trip.
     */
    private boolean mChecked;// 本地使用

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: name, url, type, id, color, sort, checked, description, redirect, H5 url;
        // the Parcel constructor must read in exactly this order, or values land in the wrong
        // fields.
        dest.writeString(this.mTagName);
        dest.writeString(this.mTagUrl);
        dest.writeInt(this.mTagType);
        dest.writeInt(this.mTagId);
        dest.writeString(this.mTagColor);
        dest.writeInt(this.mTagSort);
        // Stored as a byte, 1 for true; reading treats any nonzero byte as true.
        dest.writeByte(this.mChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.mTagDesc);
        dest.writeInt(this.mTagsRedirect);
        dest.writeString(this.mTagsH5Url);
    }

    protected TRHashTagEntry(Parcel in) {
        this.mTagName = in.readString();
        this.mTagUrl = in.readString();
        this.mTagType = in.readInt();
        this.mTagId = in.readInt();
        this.mTagColor = in.readString();
        this.mTagSort = in.readInt();
        this.mChecked = in.readByte() != 0;
        this.mTagDesc = in.readString();
        this.mTagsRedirect = in.readInt();
        this.mTagsH5Url = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single tags and tag arrays from a Parcel.
     */
    public static final Creator<TRHashTagEntry> CREATOR = new Creator<TRHashTagEntry>() {
        @Override
        public TRHashTagEntry createFromParcel(Parcel source) {
            return new TRHashTagEntry(source);
        }

        @Override
        public TRHashTagEntry[] newArray(int size) {
            return new TRHashTagEntry[size];
        }
    };
}
