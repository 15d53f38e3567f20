/*
 * Covers password recovery and change: requesting an email code, checking an SMS or email code,
 * setting a new password for an account with its verify code, modifying a password with the old
 * one, and verifying a password. Each call takes a language string, an opaque obj and its own
 * listener type.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface IFindPwModel {
    void getEmailCode(String email, String countryCode, int verifyCodeType, String lang, Object obj, TudcInnerListener.GetTudcEmaiCodeListener listener);

    void onCheckVerifyCode(String verifyCode, String phoneNum, String cc, String language, int verifyCodeType, Object obj, TudcInnerListener.TudcCheckVerifyCodeListener listener);

    void onCheckVerifyEmailCode(String verifyCode, String email, String language, int verifyCodeType, Object obj, TudcInnerListener.TudcCheckVerifyEmailCodeListener listener);

    /**
     * Takes the new password twice, as newPassword and passwordTwo, along with the account and the
     * verifyCode already sent.
     */
    void onSetupPassword(String newPassword, String passwordTwo, String account, String verifyCode, int verifyCodeType, String lang, Object obj, TudcInnerListener.TudcPasswordResetListener listener);

    void onPasswordModify(String password, String newPassword, String lang, Object obj, TudcInnerListener.TudcPasswordModifyListener listener);

    void onPasswordVerify(String password, String lang, Object obj, TudcInnerListener.TudcPasswordVerifyListener listener);
}
