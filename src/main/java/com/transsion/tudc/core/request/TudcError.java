/*
 * Immutable pair of a numeric error code and its message text.
 */
package com.transsion.tudc.core.request;

public class TudcError {
    public final int code;
    public final String msg;

    public TudcError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
