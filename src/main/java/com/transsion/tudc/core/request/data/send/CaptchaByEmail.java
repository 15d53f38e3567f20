/*
 * Payload of an int business type and an email address, both public fields.
 */
package com.transsion.tudc.core.request.data.send;

public class CaptchaByEmail extends BaseData {
    public int businessType;
    public String email;

    public CaptchaByEmail(int businessType, String email) {
        this.businessType = businessType;
        this.email = email;
    }
}
