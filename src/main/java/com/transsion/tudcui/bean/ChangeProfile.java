package com.transsion.tudcui.bean;

/**
 * The fields of a profile that an update sends to the server.
 */
public class ChangeProfile {
    private String nickname;
    private String sex;
    private String avatar;
    private String birthdate;
    private String country;
    private String state;
    private String city;
    private String cc;

    public void clone(Profile p) {
        nickname = p.getNickname();
        sex = p.getSex();
        avatar = p.getAvatar();
        birthdate = p.getBirthdate();
        country = p.getCountry();
        state = p.getState();
        city = p.getCity();
        cc = p.getCc();
    }
}
