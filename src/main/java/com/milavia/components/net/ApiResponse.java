/*
 * Wraps the outcome of a network call: a success flag, a numeric code, a JSON body text, raw bytes
 * and an optional OkHttp Response. getCode and hasData both depend on asJson, which clears the
 * success flag when the text fails to parse.
 */
package com.milavia.components.net;

import okhttp3.Response;

import org.json.JSONObject;

import com.milavia.components.log.Logger;
import com.milavia.components.utils.AppHolder;
import com.milavia.resources.ResourceIds;

public class ApiResponse {
    public Response body;
    private int code;
    private String json;
    private String message;
    private byte[] rawData;
    private boolean success;

    public ApiResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public JSONObject asJson() {
        JSONObject jsonObject = null;
        try {
            // Parses anew on each call. Malformed text logs the exception, returns null and sets
            // success to false, so even a getCode call can make a later hasData ignore the text.
            jsonObject = new JSONObject(this.json);
        } catch (Exception e) {
            Logger.logException(e);
            this.success = false;
        }
        return jsonObject;
    }

    public ApiResponse(boolean success, int code, String json, byte[] rawData) {
        this.success = success;
        this.code = code;
        this.json = json;
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return this.rawData;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        JSONObject asJson = asJson();
        int code = 0;
        if (asJson != null) {
            // A nonzero code in the JSON wins; 0 or absent falls back to the field. For example,
            // {"code":0} with the field set to 404 gives 404.
            code = asJson.optInt("code", 0);
        }
        if (code == 0) {
            return this.code;
        }
        return code;
    }

    public boolean hasData() {
        // Raw bytes count even when success is false.
        return (this.success && this.json != null && this.json.length() > 0) || (this.rawData != null && this.rawData.length > 0);
    }

    public String getMessage() {
        if (this.body != null) {
            return this.body.message();
        }
        // With no Response attached, a fixed string resource is returned instead of the HTTP
        // reason phrase.
        return AppHolder.getApplication().getString(ResourceIds.CommonIds.check_net);
    }
}
