/*
 * Sets up a POST that logs in with a Twitter identity. The constructor serializes the user id,
 * token and secret as a JSON BindTwitter body, and send() queues it with a login-result callback.
 */
package com.transsion.tudc.core.request;

import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.request.data.send.BindTwitter;
import com.transsion.tudc.core.request.util.LoggerHolder;

public final class TwitterLoginRequest extends BaseRequest {

    public TwitterLoginRequest(String userId, String token, String secret, int requestCode) {
        super(requestCode);
        // The logger is one shared static instance, so this tag stays on every later log line
        // until another caller changes it.
        LoggerHolder.logger.settings().setTag("TwitterLoginRequest");
        String body = JsonMapper.toJson(new BindTwitter(userId, token, secret));
        execute("POST", "/api/login/v1/twitter?", body, null, null, null);
    }

    public final void send() {
        enqueue(10, new LoginResultCallback(this));
    }
}
