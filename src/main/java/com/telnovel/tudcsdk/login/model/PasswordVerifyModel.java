/*
 * Verifies a password through TUDCCenter and reports the asynchronous reply. passwordVerify
 * submits with a fresh UUID as request id and files the listener under it. TUDCOnResult reads the
 * UUID back from user_data, reports to that listener for flag 24, and removes the entry.
 */
package com.telnovel.tudcsdk.login.model;

import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener.TudcPasswordVerifyListener;
import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.transsion.tudc.core.TudcResources;

import java.util.HashMap;
import java.util.UUID;

public class PasswordVerifyModel implements IPasswordVerifyModel,
        TUDCHttpResultListener {
    private final String TAG = PasswordVerifyModel.class.getSimpleName();
    private TUDCCenter tudcCenter;
    private int mHttpHandle = 0;
    private HashMap mListenerMap = new HashMap<String, TudcPasswordVerifyListener>();

    public PasswordVerifyModel() {
        tudcCenter = MidCoreWrapper.getTUDCInstance();
    }

    @Override
    public void TUDCOnResult(int httpHandle, int i, int returncode, String errMsg, int other_data, Object resp, Object user_data) {
        mHttpHandle = 0;
        LogUtils.i(TAG, "PasswordVerifyModel: TUDCOnResult httpHandle =" + httpHandle + " flag=" + i + " code="
                + returncode + " msg=" + errMsg + " result:" + resp + " user_data:" + user_data);

        String uuid = null;
        // Missing or non-String user_data leaves uuid null, and the reply is then dropped with no
        // callback.
        if (user_data != null && user_data instanceof String) {
            uuid = (String) user_data;
        }
        // Only flag 24 is handled; a reply with any other flag calls no listener and leaves the
        // map unchanged.
        switch (i) {
            case 24:
                if (returncode == 0) {
                    if (!TextUtils.isEmpty(uuid)) {
                        if (mListenerMap.get(uuid) != null) {
                            ((TudcPasswordVerifyListener) mListenerMap.get(uuid)).onPasswordVerifySuccess();
                        }
                        mListenerMap.remove(uuid);
                    }
                } else {
                    if (!TextUtils.isEmpty(uuid)) {
                        // Code 4098 swaps in the localized error message when an application
                        // context exists; every other failure code passes errMsg through.
                        if (4098 == returncode) {
                            if (Tudcsdk.getApplicationContext() != null) {
                                errMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources.errorMessage);
                            }

                        }
                        if (mListenerMap.get(uuid) != null) {
                            ((TudcPasswordVerifyListener) mListenerMap.get(uuid)).onPasswordVerifyError(returncode, errMsg);
                        }
                        mListenerMap.remove(uuid);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void passwordVerify(String password, Object mData, TudcPasswordVerifyListener listener) {
        String requestId = UUID.randomUUID().toString();
        int code = tudcCenter.TUDCPasswordVerify(password, requestId, PasswordVerifyModel.this);
        // Zero from TUDCPasswordVerify means submission failed: the listener gets 4100 with an
        // empty message at once and is not stored. A non-zero handle stores the listener so
        // TUDCOnResult can find it by requestId.
        if (code == 0) {
            if (listener != null) {
                listener.onPasswordVerifyError(4100, "");
            }
        } else {
            mListenerMap.put(requestId, listener);
        }

    }
}
