/*
 * Common response shape of a status code and message, exposed through getters only.
 */
package com.transsion.tudc.core.request.data.response;

public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
