package com.transsion.tudc.core.request.data.send;

public class CaptchaBySMSVerify extends BaseData {
    public String cc;
    public String phone;
    public String captcha;
    public int businessType;

    public CaptchaBySMSVerify(String cc, String phone, String captcha, int businessType) {
        this.cc = cc;
        this.phone = phone;
        this.captcha = captcha;
        this.businessType = businessType;
    }
}
