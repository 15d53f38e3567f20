/*
 * Turns ApiClient calls into GET and POST tasks, runs them on ThreadPools, and records each one in
 * a static list so it can be cancelled by activity, callback or listener. Every task is registered
 * with its Context's string form and its listener before it is submitted. Cancelling calls the
 * task's onFinished and drops the record. The methods here add records but remove them only when
 * cancelling.
 */
package com.milavia.components.net;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.OkHttpClient;

import com.milavia.components.action.ActionController;
import com.milavia.components.api.RequestExecutor;
import com.milavia.components.http.HttpClientManager;
import com.milavia.components.task.GetTask;
import com.milavia.components.task.PostTask;

public class RequestDispatcher implements RequestExecutor {
    public static OkHttpClient httpClient = HttpClientManager.getInstance().getClient();
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so records from every dispatcher instance share this one list.
     */
    private static ArrayList<PendingRequest> pendingRequests = new ArrayList<>();
    private ApiClient.RequestOptions options;

    private class PendingRequest {
        String contextKey;
        TaskCallback callback;
        ActionController listener;

        public PendingRequest(String contextKey, TaskCallback callback, ActionController listener) {
            this.contextKey = contextKey;
            this.callback = callback;
            this.listener = listener;
        }
    }

    public interface TaskCallback {
        void onFinished();
    }

    public RequestDispatcher(ApiClient.RequestOptions options) {
        this.options = options;
    }

    public static void cancelByCallback(TaskCallback taskCallback) {
        ArrayList arrayList = new ArrayList();
        // Iterates a copy so that removing from pendingRequests does not disturb the loop.
        arrayList.addAll(pendingRequests);
        if (!(arrayList == null || arrayList.size() == 0)) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                PendingRequest pendingRequest = (PendingRequest) it.next();
                // Matches by identity, and a null callback matches nothing.
                if (pendingRequest != null && pendingRequest.callback != null && pendingRequest.callback == taskCallback) {
                    pendingRequest.callback.onFinished();
                    pendingRequests.remove(pendingRequest);
                }
            }
            arrayList.clear();
        }
    }

    public static void cancelForActivity(Context context) {
        // Only Activity contexts are handled. The key compared is context.toString(), the same
        // string stored when the request was made.
        if (context instanceof Activity) {
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(pendingRequests);
            if (arrayList != null && arrayList.size() != 0) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    PendingRequest pendingRequest = (PendingRequest) it.next();
                    if (pendingRequest != null && pendingRequest.contextKey != null && context != null && pendingRequest.contextKey.equals(context.toString())) {
                        pendingRequest.callback.onFinished();
                        pendingRequests.remove(pendingRequest);
                    }
                }
                arrayList.clear();
            }
        }
    }

    public static void cancelByListener(ActionController actionController) {
        ArrayList arrayList = new ArrayList(pendingRequests);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            PendingRequest pendingRequest = (PendingRequest) it.next();
            // Matches by identity, so a null listener never cancels anything.
            if (pendingRequest != null && pendingRequest.listener != null && actionController != null && pendingRequest.listener == actionController) {
                pendingRequest.callback.onFinished();
                pendingRequests.remove(pendingRequest);
            }
        }
        arrayList.clear();
    }

    @Override
    public void request(Context context, String url, ActionController actionController, boolean flag) {
        // This key ties the task to this Context instance so cancelForActivity can find it.
        String contextKey = context.toString();
        GetTask getTask = new GetTask(url, contextKey, actionController, this.options, flag);
        pendingRequests.add(new PendingRequest(contextKey, getTask, actionController));
        // Pool 0 is the cached pool.
        ThreadPools.getPool(0).submit(getTask);
    }

    @Override
    public void requestWithValues(Context context, String url, ContentValues contentValues, ActionController actionController) {
        String contextKey = context.toString();
        PostTask postTask = new PostTask(url, contentValues, contextKey, actionController, this.options, 0);
        pendingRequests.add(new PendingRequest(contextKey, postTask, actionController));
        // The pool index is options.retryCount. With its default of 0 this is the cached pool,
        // while 4 would share the logger's pool.
        ThreadPools.getPool(this.options.retryCount).submit(postTask);
    }

    @Override
    public void requestWithValuesRaw(Context context, String url, ContentValues contentValues, ActionController actionController) {
        String contextKey = context.toString();
        // Same as requestWithValues, except that the PostTask receives 2 instead of 0 as its last
        // argument.
        PostTask postTask = new PostTask(url, contentValues, contextKey, actionController, this.options, 2);
        pendingRequests.add(new PendingRequest(contextKey, postTask, actionController));
        ThreadPools.getPool(this.options.retryCount).submit(postTask);
    }
}
