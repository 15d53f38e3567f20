/*
 * Payload of an email, the captcha for it and an int business type. The constructor takes email
 * first, then captcha, then type.
 */
package com.transsion.tudc.core.request.data.send;

public class CaptchaByEmailVerify extends BaseData {
    public String email;
    public String captcha;
    public int businessType;

    public CaptchaByEmailVerify(String email, String captcha, int businessType) {
        this.email = email;
        this.captcha = captcha;
        this.businessType = businessType;
    }
}
