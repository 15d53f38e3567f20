/*
 * Same country code, phone and captcha fields as LoginCaptcha, unchanged.
 */
package com.transsion.tudc.core.request.data.send;

public class BindPhone extends LoginCaptcha {

    public BindPhone(String cc, String phone, String captcha) {
        super(cc, phone, captcha);
    }
}
