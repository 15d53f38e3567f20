/*
 * Persists the current account and the current user profile through two content providers, each as
 * a single row with _id 1. Writers replace that row by deleting it and inserting a fresh one built
 * from the bean's fields. Readers query for _id 1 and copy the columns into a new bean, returning
 * null when nothing is stored or anything fails. logout deletes both rows. The constructor also
 * makes sure an rlk folder exists under external storage, the same folder StoragePaths.DOC_DIR
 * names.
 */
package com.velsatec.misdk.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velsatec.misdk.log.Logger;
import com.velsatec.misdk.storage.StoragePaths;

import java.io.File;

public class UserAccountStore {
	private static final String TAG = "UserAccountStore";
	/**
	 * The account and user URIs are built from these strings; every operation addresses row 1,
	 * either by appending /1 to the path or through an _id selection.
	 */
	private String AUTHORITY = "com.velsatec.misdk.account.AccountProvider";
	private String ACCOUNT_CONTENT_URI = "content://" + AUTHORITY + "/accounts";
	private String USER_CONTENT_URI = "content://" + "com.velsatec.misdk.account.UserProvider" + "/user";
	private ContentResolver contentResolver;
	private Context mContext;
	public static final int EN_OK = 0;
	public static final int EN_SEVER_ERROR = -2;
	public static final int EN_JSON_ERROR = -3;
	public static final int EN_NULL_CONTENT = -4;
	public static final int EN_NO_NETWORK = -7;

	public UserAccountStore(Context context) {
		this.mContext = context;
		contentResolver = mContext.getContentResolver();
		// rootDir already ends with a separator, so this is the rlk folder at the storage root;
		// mkdir creates only that last level and its boolean result is ignored, so a failure goes
		// unnoticed here.
		File rlk = new File(StoragePaths.rootDir + "rlk");
		if (!rlk.exists()) {
			rlk.mkdir();
		}
	}

	private void updateAccount(AccountInfo userCredential) {
		try {
			// Deleting first means the insert below always starts from an empty row 1, so stale
			// columns never survive; if the insert then throws, the exception is swallowed and no
			// account row remains.
			contentResolver.delete(Uri.parse(ACCOUNT_CONTENT_URI + "/" + 1), null, null);
			ContentValues values = new ContentValues();
			// The id is written explicitly so the row lands at 1, the key getAccount selects on.
			values.put("_id", 1);
			values.put("user_id", userCredential.mUserId);
			values.put("user_name", userCredential.mName);
			values.put("email", userCredential.mEmail);
			values.put("phone", userCredential.phone);
			values.put("token", userCredential.mToken);
			values.put("register_time", userCredential.mRegisterTime);
			values.put("activeStatus", userCredential.activeStatus);
			values.put("last_visit", userCredential.mLastVisit);
			values.put("user_type", userCredential.mUserType);
			values.put("member_id", userCredential.mMemberId);
			values.put("user_status", userCredential.mUserStatus);
			contentResolver.insert(Uri.parse(ACCOUNT_CONTENT_URI + "/" + 1), values);
		} catch (Exception e) {
		}
	}

	public AccountInfo getAccount() {
		AccountInfo ui = null;
		try {
			// Selection _id=? with argument "1" asks for the one stored account; a null cursor
			// skips the block and the method falls through to return null.
			Cursor cursor = contentResolver.query(Uri.parse(ACCOUNT_CONTENT_URI), null, "_id=?", new String[] { 1 + "" }, null);
			if (cursor != null) {
				Logger.log(TAG, "getUserCredential_count=" + cursor.getCount());
				cursor.moveToFirst();
				ui = null;
				// On an empty cursor moveToFirst finds no row, so isAfterLast is true and ui stays
				// null; the cursor is still closed before returning.
				if (!cursor.isAfterLast()) {
					ui = new AccountInfo();
					ui.mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
					ui.mName = cursor.getString(cursor.getColumnIndex("user_name"));
					ui.mEmail = cursor.getString(cursor.getColumnIndex("email"));
					ui.phone = cursor.getString(cursor.getColumnIndex("phone"));
					ui.mToken = cursor.getString(cursor.getColumnIndex("token"));
					ui.mRegisterTime = cursor.getString(cursor.getColumnIndex("register_time"));
					// Integer columns are read with getInt, matching how updateAccount stores
					// them.
					ui.activeStatus = cursor.getInt(cursor.getColumnIndex("activeStatus"));
					ui.mLastVisit = cursor.getString(cursor.getColumnIndex("last_visit"));
					ui.mUserType = cursor.getInt(cursor.getColumnIndex("user_type"));
					ui.mMemberId = cursor.getString(cursor.getColumnIndex("member_id"));
					ui.mUserStatus = cursor.getInt(cursor.getColumnIndex("user_status"));
				}
				cursor.close();
				return ui;
			}
		} catch (Exception e) {
			// Any failure while querying or reading columns is logged and reported as null, the
			// same result as having no stored account.
			Logger.log("Exception--" + e.toString());
		}
		return null;
	}

	public UserInfo getUserInfo() {
		UserInfo ui = null;
		try {
			// Same single-row lookup as getAccount, against the user provider.
			Cursor cursor = contentResolver.query(Uri.parse(USER_CONTENT_URI), null, "_id=?", new String[] { 1 + "" }, null);
			if (cursor != null) {
				cursor.moveToFirst();
				ui = null;
				if (!cursor.isAfterLast()) {
					ui = new UserInfo();
					ui.address = cursor.getString(cursor.getColumnIndex("address"));
					ui.age = cursor.getString(cursor.getColumnIndex("age"));
					ui.country = cursor.getString(cursor.getColumnIndex("country"));
					ui.gender = cursor.getInt(cursor.getColumnIndex("gender"));
					ui.headPortraitUrl = cursor.getString(cursor.getColumnIndex("headPortraitUrl"));
					ui.lastLoginTime = cursor.getString(cursor.getColumnIndex("lastLoginTime"));
					ui.phoneCountryCode = cursor.getString(cursor.getColumnIndex("phoneCountryCode"));
					ui.region = cursor.getString(cursor.getColumnIndex("region"));
					ui.smsCode = cursor.getString(cursor.getColumnIndex("smsCode"));
					ui.uid = cursor.getLong(cursor.getColumnIndex("uid"));
					ui.region = cursor.getString(cursor.getColumnIndex("region"));
					ui.smsCode = cursor.getString(cursor.getColumnIndex("smsCode"));
					ui.uid = cursor.getLong(cursor.getColumnIndex("uid"));
					ui.name = cursor.getString(cursor.getColumnIndex("name"));
					ui.headPortraitMd5 = cursor.getString(cursor.getColumnIndex("headPortraitMd5"));
					ui.modifyDate = cursor.getString(cursor.getColumnIndex("modifyDate"));
				}
				cursor.close();
				return ui;
			}
		} catch (Exception e) {
			Logger.log("Exception--" + e.toString());
		}
		return null;
	}

	/**
	 * If the first delete throws, the second is skipped; errors here are swallowed without
	 * logging.
	 */
	public void logout() {
		try {
			contentResolver.delete(Uri.parse(ACCOUNT_CONTENT_URI + "/" + 1), null, null);
			contentResolver.delete(Uri.parse(USER_CONTENT_URI + "/" + 1), null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Same delete-then-insert replacement as updateAccount, but failures are logged;
	 * emailActivateStatus and phoneActivateStatus are not written, so they come back null from
	 * getUserInfo.
	 */
	public void updateUserInfo(UserInfo userInfo) {
		try {
			contentResolver.delete(Uri.parse(USER_CONTENT_URI + "/" + 1), null, null);
			ContentValues values = new ContentValues();
			values.put("_id", 1);
			values.put("phoneCountryCode", userInfo.phoneCountryCode);
			values.put("region", userInfo.region);
			values.put("smsCode", userInfo.smsCode);
			// uid is stored as a long and read back with getLong.
			values.put("uid", userInfo.uid);

			values.put("address", userInfo.address);
			values.put("age", userInfo.age);
			values.put("country", userInfo.country);
			values.put("gender", userInfo.gender);
			values.put("headPortraitUrl", userInfo.headPortraitUrl);
			values.put("lastLoginTime", userInfo.lastLoginTime);
			values.put("name", userInfo.name);
			values.put("headPortraitMd5", userInfo.headPortraitMd5);
			values.put("modifyDate", userInfo.modifyDate);
			contentResolver.insert(Uri.parse(USER_CONTENT_URI + "/" + 1), values);
		} catch (Exception e) {
			Logger.log("Exception--" + e.toString());
		}
	}
}
