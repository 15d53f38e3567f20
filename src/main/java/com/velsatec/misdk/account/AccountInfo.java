/*
 * Holds one signed-in account's identity, contact details, token, timestamps and status codes as a
 * plain bean. UserAccountStore copies it field by field into the single stored account row and
 * back, reading and writing the package-private fields directly rather than through the accessors.
 */
package com.velsatec.misdk.account;

public class AccountInfo {
	/**
	 * Package-private fields like this one are assigned directly by UserAccountStore.getAccount,
	 * so the setters are not the only way values change.
	 */
	String mUserId;
	String mName;
	String mEmail;
	String mToken;
	public String mRegisterTime;
	/**
	 * Numeric fields start at 0 on a new instance and are stored as ints in the activeStatus,
	 * user_type and user_status columns.
	 */
	int activeStatus;

	public String mLastVisit;
	int mUserType;
	public String mMemberId;
	public int mUserStatus;
	String phone;

	public AccountInfo() {
	}

	public String getmUserId() {
		return mUserId;
	}

	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	
	public String getPhone() {
		return phone;
	}
	

	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getmToken() {
		return mToken;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public String getmRegisterTime() {
		return mRegisterTime;
	}

	public void setmRegisterTime(String mRegisterTime) {
		this.mRegisterTime = mRegisterTime;
	}

	public int getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(int activeStatus) {
		this.activeStatus = activeStatus;
	}

	public String getmLastVisit() {
		return mLastVisit;
	}

	public void setmLastVisit(String mLastVisit) {
		this.mLastVisit = mLastVisit;
	}

	public int getmUserType() {
		return mUserType;
	}

	public void setmUserType(int mUserType) {
		this.mUserType = mUserType;
	}

	public String getmMemberId() {
		return mMemberId;
	}

	public void setmMemberId(String mMemberId) {
		this.mMemberId = mMemberId;
	}

	public int getmUserStatus() {
		return mUserStatus;
	}

	public void setmUserStatus(int mUserStatus) {
		this.mUserStatus = mUserStatus;
	}

}
