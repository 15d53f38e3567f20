/*
 * Posts an st to the token-by-st endpoint, and send enqueues it with number 12.
 */
package com.transsion.tudc.core.request;

import com.transsion.tudc.core.request.util.LoggerHolder;

import org.json.JSONObject;

public final class TokenByStRequest extends BaseRequest {

    public TokenByStRequest(String st, int requestCode) {
        super(requestCode);
        LoggerHolder.logger.settings().setTag("TokenByStRequest");
        // JSONObject.quote escapes st and wraps it in quotes, so a"b gives {"st":"a\"b"}.
        execute("POST", "/api/login/v1/get/token/byst?", "{\"st\":" + JSONObject.quote(st) + "}", null, null, null);
    }

    public final void send() {
        enqueue(12, response -> { });
    }
}
