/*
 * Callbacks for a platform login: a token on success, then a service-ticket fetch.
 */
package com.telnovel.tudcsdk.login.view;

public interface IPlatformLoginView {

    void onLoginSuccess(String token);

    void onLoginFail(int reason, String error);

    void onTudcGetUserStSuccess(String st, String timestamp, String openId);

    void onTudcGetUserStError(int code, String msg);
}
