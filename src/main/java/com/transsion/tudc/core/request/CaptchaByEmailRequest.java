/*
 * Prepares a POST to the email captcha send endpoint with a CaptchaByEmail JSON body made from the
 * new_user int and the email address. The constructor runs execute, so the request is ready before
 * send queues it.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.CaptchaByEmail;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class CaptchaByEmailRequest extends BaseRequest {

    public CaptchaByEmailRequest(int new_user, String email, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("CaptchaByEmailRequest");
        CaptchaByEmail captchaByEmail = new CaptchaByEmail(new_user, email);
        String body = JsonMapper.toJson(captchaByEmail);

        String method = "POST";
        String path = "/api/captcha/v1/send/email?";
        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // Type 30 goes to RequestCallback and is reported beside the constructor's requestCode.
        enqueue(30, new CaptchaByEmailCallback(this));
    }
}
