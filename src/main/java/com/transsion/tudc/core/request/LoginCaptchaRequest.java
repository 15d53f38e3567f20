/*
 * Prepares a POST to the captcha login endpoint with a LoginCaptcha JSON body built from userName,
 * psd and clientToken. Because execute runs in the constructor, send only queues the prepared
 * call.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.LoginCaptcha;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class LoginCaptchaRequest extends BaseRequest {

    public LoginCaptchaRequest(String userName, String psd, String clientToken, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("LoginCaptchaRequest");
        LoginCaptcha loginCaptcha = new LoginCaptcha(userName, psd, clientToken);
        String body = JsonMapper.toJson(loginCaptcha);
        String method = "POST";
        String path = "/api/login/v1/captcha?";
        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // Type 7; on code 0 the callback replaces the stored TGT and UID.
        enqueue(7, new LoginCaptchaCallback(this));
    }
}
