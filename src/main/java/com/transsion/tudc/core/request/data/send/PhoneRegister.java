/*
 * Plain bean for phone registration with a captcha, carrying the country code, phone, captcha,
 * pwda and pwds plus accessors for the inherited device fields.
 */
package com.transsion.tudc.core.request.data.send;

/**
 * No constructor is declared, so only BaseData fills fields at creation. pwda and pwds are stored
 * as given, with no hashing in this class.
 */
public class PhoneRegister extends BaseData {
    private String cc;

    private String phone;

    private String captcha;

    private String pwda;

    private String pwds;

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getPwda() {
        return pwda;
    }

    public void setPwda(String pwda) {
        this.pwda = pwda;
    }

    public String getPwds() {
        return pwds;
    }

    public void setPwds(String pwds) {
        this.pwds = pwds;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMachineModel() {
        return machineModel;
    }

    public void setMachineModel(String machineModel) {
        this.machineModel = machineModel;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
