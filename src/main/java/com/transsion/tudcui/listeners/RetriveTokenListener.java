/*
 * Result of TokenRequester.retrieveToken: the open id and token, or a code and message, with code
 * -1 when the reply isn't valid JSON.
 */
package com.transsion.tudcui.listeners;

public interface RetriveTokenListener {
    void onSuccess(long uid, String token);

    void onFail(int code, String message);
}
