/*
 * Holds one optional app-wide ResultCallback instance, which is null until setInstance is called.
 * onResponse calls the overridable onSuccess hook only when the response code is one
 * ErrorCodeUtils marks as special.
 */
package com.milavia.components.utils;

import com.milavia.components.net.ApiResponse;

public class ResultCallback {

    static ResultCallback instance;

    public static ResultCallback getInstance() {
        return instance;
    }

    public static void setInstance(ResultCallback instance) {
        ResultCallback.instance = instance;
    }

    public void onResponse(ApiResponse apiResponse) {
        if (apiResponse != null && ErrorCodeUtils.isSpecialErrorCode(apiResponse.getCode())) {

            onSuccess();
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to those codes.
     */
    public void onSuccess() {

    }


}
