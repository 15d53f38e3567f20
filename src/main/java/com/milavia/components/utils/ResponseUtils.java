/*
 * Reads an OkHttp response body into an ApiResponse, either as raw bytes or as a string, then
 * closes the body and keeps the original response on the result.
 */
package com.milavia.components.utils;

import android.os.Looper;

import java.io.IOException;

import okhttp3.Response;

import com.milavia.components.net.ApiResponse;
import com.milavia.components.log.Logger;

public class ResponseUtils {
    public static ApiResponse readResponse(Response response, boolean shouldReadBytes) {
        String body = null;
        byte[] bytes = null;
        // Refuses to run on the main thread by throwing, because reading the body blocks on the
        // network.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can not get http body in main thread");
        }
        try {
            // For unsuccessful responses neither body nor bytes is read, so both stay null in the
            // result.
            if (response.isSuccessful()) {
                if (shouldReadBytes) {
                    bytes = response.body().bytes();
                } else {
                    body = response.body().string();
                }
            }
        } catch (IOException e) {
            Logger.logException(e);
        } catch (OutOfMemoryError error) {
            Logger.logException(error);
        } finally {
            try {
                // The body is closed in every case, including after a failed read, so the
                // connection is released.
                response.body().close();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        int code = response.code();
        ApiResponse r = new ApiResponse(response.isSuccessful(), code, body, bytes);
        // The raw Response is attached so callers can still read its headers.
        r.body = response;
        return r;
    }
}
