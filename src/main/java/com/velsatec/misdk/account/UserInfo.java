/*
 * Carries the signed-in user's profile: contact and region data, an identifier, avatar location
 * and digest, and timestamps kept as strings. UserAccountStore reads and writes its
 * package-private fields directly when saving it as the single user row and loading it back. The
 * no-argument constructor assigns nothing, so reference fields start null and gender and uid start
 * at 0 until set.
 */
package com.velsatec.misdk.account;

public class UserInfo {
	
	public UserInfo() {
		super();
	}
	/**
	 * Package-private so UserAccountStore, in the same package, can fill these fields without the
	 * accessors.
	 */
	String phoneCountryCode;
	String region;
	String smsCode;
	/**
	 * The only long field; UserAccountStore persists it with put and reads it back with getLong.
	 */
	long uid;
	String address;
	String age;
	String country;
	int gender;
	String headPortraitUrl;
	String lastLoginTime;
	String name;
	String headPortraitMd5;
	String modifyDate;
	/**
	 * These two status fields have no column in the stored user row, so their values live only on
	 * the in-memory instance and are null on any object returned by getUserInfo.
	 */
	String emailActivateStatus;
	String phoneActivateStatus;
	public String getPhoneCountryCode() {
		return phoneCountryCode;
	}
	public void setPhoneCountryCode(String phoneCountryCode) {
		this.phoneCountryCode = phoneCountryCode;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getSmsCode() {
		return smsCode;
	}
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getHeadPortraitUrl() {
		return headPortraitUrl;
	}
	public void setHeadPortraitUrl(String headPortraitUrl) {
		this.headPortraitUrl = headPortraitUrl;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadPortraitMd5() {
		return headPortraitMd5;
	}
	public void setHeadPortraitMd5(String headPortraitMd5) {
		this.headPortraitMd5 = headPortraitMd5;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getEmailActivateStatus() {
		return emailActivateStatus;
	}
	public void setEmailActivateStatus(String emailActivateStatus) {
		this.emailActivateStatus = emailActivateStatus;
	}
	public String getPhoneActivateStatus() {
		return phoneActivateStatus;
	}
	public void setPhoneActivateStatus(String phoneActivateStatus) {
		this.phoneActivateStatus = phoneActivateStatus;
	}
}
