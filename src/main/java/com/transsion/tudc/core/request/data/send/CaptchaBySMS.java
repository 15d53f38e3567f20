/*
 * Request body asking for an SMS captcha for a phone number, holding the country code, phone,
 * business type and capthchaLimit along with the inherited device fields.
 */
package com.transsion.tudc.core.request.data.send;

public class CaptchaBySMS extends BaseData{

    private String cc;

    private String phone;

    /**
     * The default of 1 never survives construction, because the constructor always overwrites it
     * with bizType.
     */
    private int businessType = 1;

    private int capthchaLimit = 6;

    /**
     * The implicit super() call runs first, so imei, machineModel and channel are already filled
     * before these assignments.
     */
    public CaptchaBySMS(int bizType,String cc, String phone) {
        this.cc = cc;
        businessType = bizType;
        this.phone = phone;
    }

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

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    /**
     * Accessors for the inherited public fields, which BaseData itself exposes without getters or
     * setters.
     */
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

    public int getCapthchaLimit() {
        return capthchaLimit;
    }

    public void setCapthchaLimit(int capthchaLimit) {
        this.capthchaLimit = capthchaLimit;
    }
}
