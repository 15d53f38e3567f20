/*
 * Logs out through the shared TUDCCenter and reports the synchronous result code. Zero calls
 * onLogoutSuccess, and any other code goes to onLogoutFail with an empty message. The center is
 * fetched on the first call and reused.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener.OnLogoutTudcListener;
import com.telnovel.tudcsdk.midcore.TUDCCenter;

import java.util.UUID;

public class LogoutModel implements ILogoutModel {
    private final String TAG = LogoutModel.class.getSimpleName();
    private TUDCCenter mTudcCenter;
    private OnLogoutTudcListener mOnLogoutTudcListener;

    @Override
    public void logout(OnLogoutTudcListener listener) {
        if (mTudcCenter == null) {
            mTudcCenter = MidCoreWrapper.getTUDCInstance();
        }
        mOnLogoutTudcListener = listener;
        UUID.randomUUID();
        int code = mTudcCenter.TUDCLogout();
        if (code == 0) {
            if (mOnLogoutTudcListener != null) {
                mOnLogoutTudcListener.onLogoutSuccess();
            }
        } else {
            if (mOnLogoutTudcListener != null) {
                mOnLogoutTudcListener.onLogoutFail(code, "");
            }
        }
    }
}
