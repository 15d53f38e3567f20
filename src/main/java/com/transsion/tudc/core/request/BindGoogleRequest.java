/*
 * Prepares a POST to the Google binding endpoint whose JSON body is a BindGoogle made from
 * googleId, google_eponymous and googleToken. Because execute runs in the constructor, the request
 * exists before send is called.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.BindGoogle;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class BindGoogleRequest extends BaseRequest {

    public BindGoogleRequest(String googleId, String google_eponymous, String googleToken, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("BindGoogleRequest");
        BindGoogle bindGoogle = new BindGoogle(googleId, google_eponymous, googleToken);
        String body = JsonMapper.toJson(bindGoogle);
        String method = "POST";
        String path = "/api/login/v1/binding/google?";

        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // Type 19; because the callback ignores the body, only the TUDCCenter report carries the
        // outcome.
        enqueue(19, new BindGoogleCallback(this));
    }
}
