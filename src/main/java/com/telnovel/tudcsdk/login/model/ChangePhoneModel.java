/*
 * Sends a TUDCBind request for a change-or-bind phone flow, but lets only one request run at a
 * time. mHttpHandle holds the handle of the request in flight, and while it is non-zero, new calls
 * return without any callback. TUDCOnResult matches the result to the listener by the UUID passed
 * as user data and reports success or error for flag 18. It then clears both the map entry and
 * mHttpHandle so the next call can go out.
 */
package com.telnovel.tudcsdk.login.model;

import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.transsion.tudc.core.TudcResources;

import java.util.HashMap;
import java.util.UUID;

public class ChangePhoneModel implements IChangePhoneModel, TUDCHttpResultListener {
    private final String TAG = ChangePhoneModel.class.getSimpleName();
    private TUDCCenter tudcCenter;
    /**
     * 0 means idle; any other value is the handle of the pending request and makes
     * TUDCBindPhoneToUid return without doing anything.
     */
    private int mHttpHandle = 0;
    private HashMap mapChangeBinderListener;
    TudcInnerListener.ChangeOrBindPhoneListener mChangeOrBindPhoneListener;

    public ChangePhoneModel() {
        this.tudcCenter = MidCoreWrapper.getTUDCInstance();
        this.mapChangeBinderListener = new HashMap();
    }


    @Override
    public void TUDCBindPhoneToUid(TUDCLoginParam param, Object reqTag, TudcInnerListener.ChangeOrBindPhoneListener listener) {
        if (mHttpHandle == 0) {
            String uuId = UUID.randomUUID().toString();
            mapChangeBinderListener.put(uuId, listener);
            // The handle is stored before it is checked, so a failed start (a return of 0) leaves
            // the model idle again while the listener gets error 4100 with an empty message.
            mHttpHandle = tudcCenter.TUDCBind(param, uuId, this);
            if (mHttpHandle == 0) {
                mapChangeBinderListener.remove(uuId);
                if (listener != null) {
                    listener.onChangeOrBindPhoneError(4100, "");
                }
            }
        }
    }

    @Override
    public void TUDCOnResult(int httpHandle, int flag, int code, String msg, int http_code, Object result, Object user_data) {
        LogUtils.i(TAG, "TUDCOnResult httpHandle =" + httpHandle + " flag=" + flag + " code=" + code + " msg=" + msg + " result:" + result + " user_data:" + user_data);
        String uuId = null;
        if (user_data != null && user_data instanceof String) {
            uuId = (String) user_data;
        }
        // Only flag 18 with a non-empty String key resets mHttpHandle; a result with another flag
        // or without a key leaves the model blocked for later calls.
        if (code == 0) {
            switch (flag) {
                case 18:
                    if (!TextUtils.isEmpty(uuId)) {
                        mChangeOrBindPhoneListener = (TudcInnerListener.ChangeOrBindPhoneListener) mapChangeBinderListener.get(uuId);
                        if (mChangeOrBindPhoneListener != null) {
                            mChangeOrBindPhoneListener.onChangeOrBindPhoneSuccess();
                        }
                        mapChangeBinderListener.remove(uuId);
                        mHttpHandle = 0;
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (flag) {
                case 18:
                    if (!TextUtils.isEmpty(uuId)) {
                        mChangeOrBindPhoneListener = (TudcInnerListener.ChangeOrBindPhoneListener) mapChangeBinderListener.get(uuId);
                        // Error 4098 replaces msg with the localized errorMessage resource when an
                        // application context is available; other codes keep the server's text.
                        if (4098 == code && Tudcsdk.getApplicationContext() != null) {
                            msg = Tudcsdk.getApplicationContext().getResources()
                                    .getString(TudcResources.StringResources.errorMessage);
                        }

                        if (mChangeOrBindPhoneListener != null) {
                            mChangeOrBindPhoneListener.onChangeOrBindPhoneError(code, msg);
                        }
                        mapChangeBinderListener.remove(uuId);
                        mHttpHandle = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
