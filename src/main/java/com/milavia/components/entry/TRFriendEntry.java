/*
 * Imported friend row, taken from phone contacts or from Facebook, that can be matched against
 * server JSON and then holds that user's details. The constructors build a contact row, a Facebook
 * row or a section divider. setDetailEntry stores the server data and sets the row type to 2.
 * compareTo sorts by type descending, then by phone, Facebook id, follow code or name, so a sorted
 * list puts rows with details first, dividers next and plain rows last.
 */
package com.milavia.components.entry;

import com.milavia.components.utils.StringUtils2;

import org.json.JSONObject;

/**
 * 通讯录联系人的信息。
 */
public class TRFriendEntry implements Comparable<TRFriendEntry> {

    public static final int IMPORT_TYPE_FACEBOOK = 0;
    public static final int IMPORT_TYPE_CONTACT = 1;

    /**
     * Contact and Facebook rows keep 0 until setDetailEntry sets 2.
     */
    private int mSortType; // 1为分隔项，2为已有用户信息
    private String mContactPhone;// 通讯录
    private String mContactName;
    private String mFacebookId;
    private String mFacebookName;
    private String mFacebookAvatar;//账号头像
    private TRFriendDetailEntry mDetailEntry;

    // 通讯录手机号码
    public TRFriendEntry(String name, String phone) {
        mContactName = name;
        mContactPhone = phone;
    }

    // FB id
    public TRFriendEntry(String id, String name, String profilePictureUri) {
        mFacebookId = id;
        mFacebookName = name;
        mFacebookAvatar = profilePictureUri;
    }

    // section
    public TRFriendEntry(int isDivider){
        // Any value is stored, but only 1 makes isDivider true.
        mSortType  = isDivider;
    }

    // get
    public String getFacebookId() {
        return mFacebookId;
    }

    public String getFacebookName() {
        return mFacebookName;
    }
    public String getFacebookAvatar() {
        return mFacebookAvatar;
    }

    public String getContactName() {
        return mContactName;
    }

    public String getContactPhone() {
        return mContactPhone;
    }
    public void setDetailEntry(JSONObject returnFriend) {
        // The detail object is created once and reused, so later server data overwrites its fields
        // in place; returnFriend must be non-null because the detail parsing reads it directly.
        if (null == mDetailEntry) {
            mDetailEntry = new TRFriendDetailEntry(returnFriend);
        } else {
            mDetailEntry.setData(returnFriend);
        }
        mSortType = 2;
    }

    public TRFriendDetailEntry getDetailEntry() {
        return mDetailEntry;
    }

    /**
     * Server-side fields for a matched friend; as an inner class, each instance belongs to one
     * TRFriendEntry.
     */
    public class TRFriendDetailEntry {
        public String mSn;
        public String mName;
        public String mAvatar;
        public String mPhone;
        public String mFbId;
        public int mFollowed; //1:我关注了他；2:我没关注他;3：互关
        public int mIsMySelf;

        public TRFriendDetailEntry(JSONObject object) {

            mSn = object.optString("userSn");
            mName = StringUtils2.unescapeUnicode(object.optString("username"));
            mAvatar = object.optString("userAvatar");
            mPhone = object.optString("phone");
            mFbId = object.optString("fb_id");
            mFollowed = object.optInt("followed");
            mIsMySelf = object.optInt("isMySelf");
        }


        /**
         * Same parsing as the constructor, used to refresh an existing detail object.
         */
        public void setData(JSONObject object) {

            mSn = object.optString("userSn");
            mName = StringUtils2.unescapeUnicode(object.optString("username"));
            mAvatar = object.optString("userAvatar");
            mPhone = object.optString("phone");
            mFbId = object.optString("fb_id");
            mFollowed = object.optInt("followed");
            mIsMySelf = object.optInt("isMySelf");

        }

    }

    // set
    public void setIsDivider(int isDivider) {
        mSortType = isDivider;
    }

    public boolean isDivider(){
        return mSortType == 1;
    }
    public boolean matchPhone(JSONObject obj) {
        // Exact string comparison with the JSON "phone", so any difference in number formatting
        // fails; a missing key gives an empty string, which never matches a non-empty phone.
        return null != obj && null != mContactPhone && mContactPhone.equals(obj.optString("phone"));
    }

    public boolean matchFacebookId(JSONObject obj) {
        return null != obj && null != mFacebookId && mFacebookId.equals(obj.optString("fb_id"));
    }

    public boolean match(int type, JSONObject obj) {
        // Any type other than the two import constants matches nothing.
        if (type == IMPORT_TYPE_FACEBOOK) {
            return matchFacebookId(obj);
        } else if (type == IMPORT_TYPE_CONTACT) {
            return matchPhone(obj);
        }
        return false;

    }

    @Override
    public String toString() {
        return "{mName = " + mContactName + " ; mPhone = " + mContactPhone + "}";
    }

    @Override
    public int compareTo(TRFriendEntry other) {
        // Higher type sorts first: a detailed row (2) against a plain row (0) gives 0 - 2 = -2, so
        // the detailed row comes earlier.
        if (mSortType != other.mSortType) {
            return other.mSortType - mSortType;
        }

        //按手机号或fb id排序
        if((null == other.getDetailEntry() && null == mDetailEntry) && mContactPhone != null){
            // Between two rows without details, contact rows are ordered by phone and Facebook
            // rows by id.
            return this.mContactPhone.compareTo(other.mContactPhone);
        }else if ((null == other.getDetailEntry() && null == mDetailEntry) && mFacebookId != null) {
            return this.mFacebookId.compareTo(other.mFacebookId);
        }else if(null != other.getDetailEntry()) {
            // Only the other row has details here, so this row goes after it.
            if(null == mDetailEntry){  // 当前为无用户信息时
                return  1;
            }else if(mDetailEntry.mFollowed != other.getDetailEntry().mFollowed){
                // Higher follow code first: with this at 3 and the other at 1, 1 - 3 = -2 puts the
                // mutual row ahead.
                return other.getDetailEntry().mFollowed - mDetailEntry.mFollowed;
            }else if(mDetailEntry.mPhone != null){
                // Equal follow codes fall back to phone, then Facebook id, then name, using the
                // first of this row's values that is non-null.
                return this.mDetailEntry.mPhone.compareTo(other.getDetailEntry().mPhone);
            }else if(mDetailEntry.mFbId != null){
                return this.mDetailEntry.mFbId.compareTo(other.getDetailEntry().mFbId);
            }else if(mDetailEntry.mName != null){
                return this.mDetailEntry.mName.compareTo(other.getDetailEntry().mName);
            }
        }
        // When no rule decides, an entry with user details sorts first; otherwise both rank equal.
        return (null != mDetailEntry && null == other.getDetailEntry()) ? -1 : 0;
    }
}
