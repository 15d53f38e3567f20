package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

/**
 * The st exchange's outcome as st or error (no session id is kept: 0).
 */
public interface UserStListener extends TudcInnerListener.TudcGetUserStListener {
    void OnGetUserStSuccess(String st, int sessionId);

    void OnGetUserStError(int error_code, String msg);

    @Override
    default void onTudcGetUserStSuccess(String st, String nickname, String avatar) {
        OnGetUserStSuccess(st, 0);
    }

    @Override
    default void onTudcGetUserStError(int code, String msg) {
        OnGetUserStError(code, msg);
    }
}
