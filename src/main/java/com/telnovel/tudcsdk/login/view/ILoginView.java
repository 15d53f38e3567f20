/*
 * Callbacks through which login outcomes reach a view. For Facebook and Google, the third-party
 * step failing is reported separately from the TUDC server rejecting it. Successful logins deliver
 * a tgt with a timestamp and openId. The interface also covers the SMS code being sent, the
 * country list, the phone-registration check and service-ticket fetches.
 */
package com.telnovel.tudcsdk.login.view;

import com.telnovel.tudcsdk.login.region.model.Country;

import java.util.HashMap;

public interface ILoginView {

    void facebookLoginTudcSuccess(String tgt, String timestamp, String openId);

    void facebookLoginTudcError(int code, String msg);

    void facebookLoginFail(int state, String msg);

    void facebookLoginCancel();

    void googleLoginFail();

    void googleLoginTudcSuccess(String tgt);

    void googleLoginTudcError(int code, String msg);

    void onError(int code, int state, String msg);

    void ToastHasSentSmsCodeForLogin();

    void thirdpardauthorizeFail(String msg);

    /**
     * The country list arrives as a map from a string key to Country.
     */
    void onGetCountryCodeCompleted(HashMap<String, Country> listDate);

    void checkPhoneIsRegistered(boolean isRegistered);

    void loginSuccess(String tgt, String timestamp, String openId);

    void loginFailed(int result, String errMsg);

    void getUserStSuccess(String st, String timestamp, String openId);

    void getUserStFailed(int result, String errMsg);

}
