/*
 * Prepares a POST to the phone captcha verify endpoint with a CaptchaBySMSVerify JSON body built
 * from area_code, mobile_phone, smsCode and newUser. The constructor calls execute, so the signed
 * request already exists when send queues it.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.CaptchaBySMSVerify;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class CaptchaBySMSVerifyRequest extends BaseRequest {

    public CaptchaBySMSVerifyRequest(String area_code, String mobile_phone, String smsCode, int newUser, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("CaptchaBySMSVerifyRequest");
        CaptchaBySMSVerify captchaBySMSVerify = new CaptchaBySMSVerify(area_code, mobile_phone, smsCode, newUser);
        String body = JsonMapper.toJson(captchaBySMSVerify);
        String method = "POST";
        String path = "/api/captcha/v1/verify/phone?";

        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // Type 31; the callback does nothing, so the outcome reaches the app only through the
        // TUDCCenter report.
        enqueue(31, new CaptchaBySMSVerifyCallback(this));
    }
}
