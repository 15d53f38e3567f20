/*
 * Executes one OkHttp call on the shared client and wraps the body in ProgressBody so the
 * controller sees download progress. The reply, or any exception, is turned into an ApiResponse.
 * Timing is reported for every attempt. Then detach runs on the worker thread, and a posted
 * runnable delivers the outcome on the main thread before calling
 * RequestDispatcher.cancelByCallback with this task. onFinished, seen through volatile fields,
 * stops delivery at either point and cancels the call if it has started.
 */
package com.milavia.components.task;

import android.net.Uri;

import com.milavia.components.action.ActionController;
import com.milavia.components.analytics.RequestTiming;
import com.milavia.components.log.Logger;
import com.milavia.components.net.ApiClient;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.ProgressBody;
import com.milavia.components.net.RequestDispatcher;
import com.milavia.components.utils.ResponseUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one request on a worker thread: the response is read and handed to detach there, then
 * notifyAndReport (data came back) or report (it did not) runs on the main thread.
 */
public class GetTask implements Runnable, RequestDispatcher.TaskCallback {
    protected final String url;
    protected final ActionController controller;
    private final boolean readBytes;
    private volatile boolean finished;
    /**
     * Kept so onFinished can cancel a call in flight; null until run creates it.
     */
    private volatile Call call;

    public GetTask(String url, String contextKey, ActionController controller, ApiClient.RequestOptions options, boolean readBytes) {
        this.url = url;
        this.controller = controller;
        this.readBytes = readBytes;
    }

    /**
     * Subclasses override this to change the method and body; the URL stays the same.
     */
    protected Request buildRequest() {
        return new Request.Builder().url(url).build();
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        ApiResponse result;
        try {
            call = RequestDispatcher.httpClient.newCall(buildRequest());
            Response response = call.execute();
            // 下载进度通过 ProgressBody 回调 onProgress
            response = response.newBuilder().body(new ProgressBody(response.body(), controller)).build();
            result = ResponseUtils.readResponse(response, readBytes);
        } catch (Exception e) {
            Logger.logException(e);
            // A failure becomes a response carrying the exception's message, so the timing report
            // and the delivery below still run.
            result = new ApiResponse(false, e.getMessage());
        }
        // Reported before the finished check, so cancelled requests are timed too; only the URL
        // path is used as the key.
        RequestTiming.reportRequestTime(Uri.parse(url).getPath(), System.currentTimeMillis() - start, result.getCode());
        if (finished) {
            return;
        }
        controller.detach(result);
        final ApiResponse response = result;
        RequestDispatcher.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because onFinished may run between the post and this runnable.
                if (finished) {
                    return;
                }
                if (response.hasData()) {
                    controller.notifyAndReport(response);
                } else {
                    controller.report(response);
                }
                RequestDispatcher.cancelByCallback(GetTask.this);
            }
        });
    }

    @Override
    public void onFinished() {
        finished = true;
        if (call != null) {
            // Cancelling makes a blocked execute throw, which run catches and logs; the finished
            // flag then keeps that result from being delivered.
            call.cancel();
        }
    }
}
