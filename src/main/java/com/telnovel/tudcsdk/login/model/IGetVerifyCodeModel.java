/*
 * Requests an SMS code for a phone and its country code, with a verifyCodeType and obj.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface IGetVerifyCodeModel {
    void getSmsCode(String countryCode, String phoneNum, int verifyCodeType, Object obj, TudcInnerListener.GetTudcSMSCodeListener listener);
}
