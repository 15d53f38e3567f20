/*
 * Mutable user profile bean of string fields and a long openid, with getters and setters.
 * ChangeProfile.clone reads its editable subset, omitting phone, email and openid. The copy
 * constructor gives a separate object whose fields can be reassigned without affecting the source.
 */
package com.transsion.tudcui.bean;

public class Profile {
    protected String avatar;
    protected String birthdate;
    protected String country;
    protected String sex;
    protected String nickname;
    protected String cc;
    protected String state;
    protected String city;
    protected String phone;
    protected String email;
    protected long openid;

    /**
     * Leaves every string null and openid at 0 until setters run.
     */
    public Profile() {
    }

    /**
     * Copies all eleven fields one by one. A field added to the class must also be added here, or
     * copies will leave it at its default value.
     */
    public Profile(Profile p) {
        avatar = p.avatar;
        birthdate = p.birthdate;
        country = p.country;
        sex = p.sex;
        nickname = p.nickname;
        cc = p.cc;
        state = p.state;
        city = p.city;
        phone = p.phone;
        email = p.email;
        openid = p.openid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * email has a getter but no setter. Outside this package and subclasses, it can only be set by
     * copying another Profile.
     */
    public String getEmail() {
        return email;
    }

    /**
     * Returns 0 when setOpenid was never called, since a long field defaults to 0.
     */
    public long getOpenid() {
        return openid;
    }

    public void setOpenid(long openid) {
        this.openid = openid;
    }
}
