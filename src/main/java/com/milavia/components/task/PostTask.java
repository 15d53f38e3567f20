/*
 * Reuses GetTask's run and delivery unchanged and replaces only the request: buildRequest posts
 * the ContentValues as a URL-encoded form body.
 */
package com.milavia.components.task;

import android.content.ContentValues;

import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiClient;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A form POST of the values. Mode 0 reads the reply as text, mode 2 as raw bytes.
 */
public class PostTask extends GetTask {
    private final ContentValues values;

    public PostTask(String url, ContentValues values, String contextKey, ActionController controller, ApiClient.RequestOptions options, int mode) {
        // Only mode 2 sets readBytes; any other mode, such as 0, reads text.
        super(url, contextKey, controller, options, mode == 2);
        this.values = values;
    }

    @Override
    protected Request buildRequest() {
        FormBody.Builder body = new FormBody.Builder();
        // With no values, a POST with an empty form is still sent.
        if (values != null) {
            for (String key : values.keySet()) {
                // Each value is sent as its String.valueOf text, so a null value goes out as the
                // text null.
                body.add(key, String.valueOf(values.get(key)));
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
