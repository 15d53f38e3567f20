/*
 * Registers an account in one call carrying registerType, phone and phonecc, password and
 * passwordds, verifyCode, loginname, invitationCode and a ThirdPartParam, reporting to
 * TudcRegisterListener.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.internal.bean.ThirdPartParam;

public interface IRegisterModel {
    void tudcRegisterByPhone(int registerType, String phone, String password, String verifyCode, String loginname, String passwordds, String phonecc, String invitationCode, ThirdPartParam thirdPartParam, Object extra, TudcInnerListener.TudcRegisterListener tudcRegisterListener);
}
