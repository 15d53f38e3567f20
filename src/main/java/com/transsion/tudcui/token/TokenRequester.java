package com.transsion.tudcui.token;

import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.transsion.tudcui.listeners.RetriveTokenListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges the service ticket that a login or registration yields for the account's open id and
 * access token at the account server, through TUDCCenter. The listener is told on the main thread.
 */
public final class TokenRequester {

    private TokenRequester() {
    }

    public static void retrieveToken(String st, final RetriveTokenListener listener) {
        TUDCCenter.getInstance().TUDCGetTokenBySt(st, null, new TUDCHttpResultListener() {
            @Override
            public void TUDCOnResult(int httpHandle, int flag, int code, String msg, int httpCode, Object result, Object userData) {
                if (code != 0) {
                    listener.onFail(code, msg);
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) result);
                    listener.onSuccess(json.optLong("openid"), json.optString("token"));
                } catch (JSONException e) {
                    listener.onFail(-1, e.getMessage());
                }
            }
        });
    }
}
