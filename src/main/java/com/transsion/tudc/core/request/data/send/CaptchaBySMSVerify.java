/*
 * LoginCaptcha's country code, phone and captcha plus an int business type, set after the super
 * constructor.
 */
package com.transsion.tudc.core.request.data.send;

public class CaptchaBySMSVerify extends LoginCaptcha {
    public int businessType;

    public CaptchaBySMSVerify(String cc, String phone, String captcha, int businessType) {
        super(cc, phone, captcha);
        this.businessType = businessType;
    }
}
