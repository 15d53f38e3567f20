/*
 * Profile payload of public fields. Only openid has a setter; the string fields are written
 * directly, and any left unset stay null.
 */
package com.transsion.tudc.core.request.data.send;

public class Profile extends BaseData {
    public long openid;
    public String nickname;
    public String sex;
    public String avatar;
    public String birthdate;
    public String country;
    public String state;
    public String city;
    public String phone;
    public String cc;

    public void setOpenid(long openid) {
        this.openid = openid;
    }
}
