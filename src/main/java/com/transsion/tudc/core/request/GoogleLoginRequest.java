/*
 * Posts the Google id, email and id token as a JSON body to the Google login endpoint. send
 * enqueues it with number 8 and a LoginResultCallback, which stores the TGT and UID when the code
 * is 0.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.BindGoogle;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class GoogleLoginRequest extends BaseRequest {

    public GoogleLoginRequest(String googleId, String email, String idToken, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("GoogleLoginRequest");
        String body = JsonMapper.toJson(new BindGoogle(googleId, email, idToken));
        execute("POST", "/api/login/v1/google?", body, null, null, null);
    }

    public final void send() {
        enqueue(8, new LoginResultCallback(this));
    }
}
