/*
 * Checks a verification code sent by SMS, given cc and phone, or by email; both take a type and
 * userData and report to the same TudcCheckVerifyCodeListener.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface ICheckVerifyCodeModel {
    void checkVerifySmsCode(String cc, String phone, String verify_code, int type, Object userData, TudcInnerListener.TudcCheckVerifyCodeListener listener);

    void checkVerifyEmailCode(String mail, String verify_code, int type, Object userData, TudcInnerListener.TudcCheckVerifyCodeListener listener);
}
