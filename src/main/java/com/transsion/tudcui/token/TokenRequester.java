package com.transsion.tudcui.token;

import android.os.Handler;
import android.os.Looper;

import com.transsion.tudc.core.request.signing.SignedRequest;
import com.transsion.tudcui.listeners.RetriveTokenListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Exchanges the service ticket that a login or registration yields for the account's open id and
 * access token at the account server. The listener is told on the main thread.
 */
public final class TokenRequester {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private TokenRequester() {
    }

    public static void retrieveToken(String st, final RetriveTokenListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        String body = "{\"st\":" + JSONObject.quote(st) + "}";
        SignedRequest signed = new SignedRequest("POST", body, "/api/login/v1/get/token/byst?", null, null);
        Request request = new Request.Builder().url(signed.getUrl()).headers(signed.getHeaders())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onFail(4096, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                JSONObject reply;
                try {
                    reply = response.code() == 200 ? new JSONObject(text) : null;
                } catch (JSONException e) {
                    reply = null;
                }
                final JSONObject json = reply;
                final String message = response.message();
                mainHandler.post(() -> {
                    if (json == null) {
                        listener.onFail(-1, message);
                    } else if (json.optInt("code", -1) != 0) {
                        listener.onFail(json.optInt("code", -1), json.optString("msg"));
                    } else {
                        listener.onSuccess(json.optLong("openid"), json.optString("token"));
                    }
                });
            }
        });
    }
}
