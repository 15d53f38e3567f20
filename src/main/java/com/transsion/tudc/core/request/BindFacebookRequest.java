/*
 * Prepares a POST to the Facebook binding endpoint whose JSON body is a BindFacebook built from
 * the Facebook auth value and access token. The constructor runs execute, so the request is fully
 * built on construction and send only queues it.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.BindFacebook;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class BindFacebookRequest extends BaseRequest {

    public BindFacebookRequest(String fbAuth, String fbAccessToken, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("BindFacebookRequest");
        BindFacebook bindFacebook = new BindFacebook(fbAuth, fbAccessToken);
        String body = JsonMapper.toJson(bindFacebook);
        String method = "POST";
        String path = "/api/login/v1/binding/facebook?";

        execute(method, path, body, null, null, null);
    }
    public final void send() {
        // Queued as type 20; the callback stores TGT and UID when the server's code is 0.
        enqueue(20, new BindFacebookCallback(this));
    }
}
