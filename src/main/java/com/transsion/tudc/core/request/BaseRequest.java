/*
 * Base for the SDK's HTTP calls. A subclass constructor calls execute, which turns the method,
 * path, body and optional headers and params into a signed OkHttp request and a client. enqueue
 * then sends that request asynchronously through a RequestCallback, which reports the outcome. The
 * inputs are kept in fields so RequestCallback can call execute again to rebuild and resend the
 * request after a 401.
 */
package com.transsion.tudc.core.request;

import com.telnovel.tudcsdk.constant.BuildApkConfig;
import com.transsion.core.AppContextHolder;
import com.transsion.tudc.core.request.signing.SignedRequest;
import com.transsion.tudc.core.request.util.LoggerHolder;
import com.transsion.tudc.core.request.util.RequestHelper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public abstract class BaseRequest {

    private String tag = "";

    /**
     * One instance is shared by every request and is built on the first execute; only clients on
     * the non-new-server branch use it.
     */
    private static SSLContext sslContext = null;

    public interface ResponseCallback {
        void onSuccess(String response);
    }
    /**
     * Passed back unchanged to TUDCCenter.requestResult, separate from the type number given to
     * enqueue.
     */
    int requestCode = 0;
    okhttp3.RequestBody requestBody;
    okhttp3.Request request;
    private okhttp3.OkHttpClient client;
    String method;
    String path;
    String body;
    Map headers;
    Map params;
    SignedRequest requestFactory;
    /**
     * RequestCallback sets this on the first 401 retry, so each request object is resent at most
     * once.
     */
    boolean retried = false;

    public BaseRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Each call creates a new SignedRequest, so a retry gets its URL and headers built again
     * instead of reusing the earlier ones.
     */
    public final void execute(String method, String path, String body, okhttp3.RequestBody requestBody, Map headers, Map params) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.requestBody = requestBody;
        this.headers = headers;
        this.params = params;
        if (sslContext == null) {
            sslContext = RequestHelper.createSslContext(AppContextHolder.getContext());
        }
        this.requestFactory = new SignedRequest(method, body, path, headers, this.params);

        okhttp3.Headers headerses = this.requestFactory.getHeaders();
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(this.requestFactory.getUrl()).headers(headerses);
        // A ready requestBody takes priority over body, and a non-empty body is sent as UTF-8
        // JSON; with neither, the builder keeps its default GET.
        if (requestBody != null) {
            requestBuilder.post(requestBody);
        } else if (body != null && body.length() != 0) {
            requestBuilder.post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), body));
            LoggerHolder.logger.logJson(body);
        }
        this.request = requestBuilder.build();
        if (BuildApkConfig.isNewServer()) {
            this.client = (new okhttp3.OkHttpClient.Builder()).connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        } else {
            this.client = (new okhttp3.OkHttpClient.Builder()).connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).sslSocketFactory(sslContext.getSocketFactory()).build();
        }

        LoggerHolder.logger.log("send body \n" + body);
        LoggerHolder.logger.log("send Headers \n" + headerses);
    }

    /**
     * execute must run first, because client and request are set only there; type becomes
     * RequestCallback's requestCode.
     */
    protected final void enqueue(int type, BaseRequest.ResponseCallback callback) {
        this.client.newCall(this.request).enqueue(new RequestCallback(this, callback, type));
    }
}
