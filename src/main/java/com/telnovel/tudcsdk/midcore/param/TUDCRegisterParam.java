/*
 * Public string fields for a phone registration call, each null until the caller sets it.
 */
package com.telnovel.tudcsdk.midcore.param;

public class TUDCRegisterParam {
    public String phone;
    public String password;
    public String captcha;
    public String lt;
    public String ds;
    public String cc;
    public String channel;
    public String invite_code;
    public String regorigin;
}
