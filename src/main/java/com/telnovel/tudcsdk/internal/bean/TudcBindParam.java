/*
 * Carries phone, captcha, cc and bindType for a bind request in public fields, all set by the one
 * constructor.
 */
package com.telnovel.tudcsdk.internal.bean;

public class TudcBindParam {
    public String phone;
    public String captcha;
    public String cc;
    public int bindType;

    public TudcBindParam(String phone, String captcha, String cc, int bindType) {
        this.phone = phone;
        this.captcha = captcha;
        this.cc = cc;
        this.bindType = bindType;
    }
}
