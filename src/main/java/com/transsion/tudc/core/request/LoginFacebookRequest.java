/*
 * Prepares a POST to the Facebook login endpoint with a LoginFacebook JSON body built from the
 * Facebook auth value and access token. The constructor calls execute, so the request is built
 * before send queues it.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.LoginFacebook;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class LoginFacebookRequest extends BaseRequest {

    public LoginFacebookRequest(String fbAuth, String fbAccessToken, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("LoginFacebookRequest");
        LoginFacebook loginFacebook = new LoginFacebook(fbAuth, fbAccessToken);
        String body = JsonMapper.toJson(loginFacebook);
        String method = "POST";
        String path = "/api/login/v1/facebook?";
        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // Type 9 is queued with a LoginResultCallback built from this request.
        enqueue(9, new LoginResultCallback(this));
    }
}
