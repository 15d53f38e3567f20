/*
 * A mutable holder of bind state: whether a phone and an email are bound, plus a phone and cc,
 * each set on its own through its setter.
 */
package com.telnovel.tudcsdk.internal.bean;

public class BindInfo {
    private boolean bindPhone;
    private boolean bindEmail;
    private String phone;
    private String cc;

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setBindEmail(boolean bindEmail) {
        this.bindEmail = bindEmail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }
}
