/*
 * Prepares a POST to the phone binding endpoint with a BindPhone JSON body built from the area
 * code, phone number and SMS code. The constructor calls execute, and send later queues the
 * prepared call.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.BindPhone;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class BindPhoneRequest extends BaseRequest {

    public BindPhoneRequest(String areaCode, String phoneNumber, String smsCode, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("BindPhoneRequest");
        BindPhone bindPhone = new BindPhone(areaCode, phoneNumber, smsCode);
        String body =  JsonMapper.toJson(bindPhone);

        String method = "POST";
        String path = "/api/login/v1/binding/phone?";
        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // Type 17 is reported to TUDCCenter alongside the caller's requestCode.
        enqueue(17, new BindPhoneCallback(this));
    }
}
