/*
 * Prepares a POST to the Twitter binding endpoint with a BindTwitter JSON body built from userId,
 * twitterAuth and twitterAccessToken. The request is built by execute inside the constructor, so
 * send only queues it.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.BindTwitter;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class BindTwitterRequest extends BaseRequest {

    public BindTwitterRequest(String userId, String twitterAuth, String twitterAccessToken, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("BindTwitterRequest");
        BindTwitter bindTwitter = new BindTwitter(userId, twitterAuth, twitterAccessToken);
        String body = JsonMapper.toJson(bindTwitter);
        String method = "POST";
        String path = "/api/login/v1/binding/twitter?";
        execute(method, path, body, null, null, null);
    }

    public final void send() {
        // Type 21; on a code of 0 the callback replaces the stored TGT and UID.
        enqueue(21, new BindTwitterCallback(this));
    }
}
