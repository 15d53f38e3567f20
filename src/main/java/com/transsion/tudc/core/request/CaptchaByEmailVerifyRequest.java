/*
 * Prepares a POST to the email captcha verify endpoint with a CaptchaByEmailVerify JSON body built
 * from the email, the captcha the user entered and the newUser int. The constructor calls execute,
 * so send only needs to queue the prepared call.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.CaptchaByEmailVerify;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class CaptchaByEmailVerifyRequest extends BaseRequest {

    public CaptchaByEmailVerifyRequest(String email, String emailCaptcha, int newUser, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("CaptchaByEmailVerifyRequest");
        CaptchaByEmailVerify captchaByEmailVerify = new CaptchaByEmailVerify(email, emailCaptcha, newUser);
        String body = JsonMapper.toJson(captchaByEmailVerify);

        String method = "POST";
        String path = "/api/captcha/v1/verify/email?";

        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // Type 32; the callback ignores the body, so TUDCCenter receives the parsed code and msg
        // from RequestCallback.
        enqueue(32, new CaptchaByEmailVerifyCallback(this));
    }
}
