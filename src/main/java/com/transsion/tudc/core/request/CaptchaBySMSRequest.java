/*
 * Prepares a POST to the phone captcha send endpoint with a CaptchaBySMS JSON body built from
 * new_user, area_code and mobile_phone. Because execute runs in the constructor, the request is
 * built before send is called.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.CaptchaBySMS;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class CaptchaBySMSRequest extends BaseRequest {

    public CaptchaBySMSRequest(int new_user, String area_code, String mobile_phone, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("CaptchaBySMSRequest");
        CaptchaBySMS captchaBySMS = new CaptchaBySMS(new_user, area_code, mobile_phone);
        String body = JsonMapper.toJson(captchaBySMS);
        String method = "POST";
        String path = "/api/captcha/v1/send/phone?";
        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // Type 29 is reported to TUDCCenter together with the caller's requestCode.
        enqueue(29, new CaptchaBySMSCallback(this));
    }
}
