/*
 * Binds a phone to the current account through the shared TUDC centre and reports back through
 * per-request listeners. Each call to TUDCBindPhoneToUid files its listener under a fresh random
 * UUID. That UUID is passed to TUDCBind as user data and comes back as user_data in TUDCOnResult,
 * this object's result callback. Results with flag 17 are routed to that listener: on success a
 * user session token is first fetched with UserSt and handed over, and on failure the error is
 * passed on. Each map entry is removed once its listener has been told.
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

public class BindPhoneToUidModel implements IBindPhoneToUidModel, TUDCHttpResultListener {
    private final String TAG = BindPhoneToUidModel.class.getSimpleName();
    private TUDCCenter tudcCenter;
    /**
     * Holds whichever listener a callback looked up last; every callback fetches the listener
     * again from the map by key, so this field carries nothing from one request to the next.
     */
    TudcInnerListener.OnThirdAccountBindToPhoneListener mThirdAccountBindToPhoneListener;
    /**
     * Maps request UUID strings to OnThirdAccountBindToPhoneListener instances; it is a raw
     * HashMap, so values are cast when they are read.
     */
    HashMap mThirdAccountBindToPhoneListenerHashMap;
    ThirdPartLoginModel thirdPartLoginModel;

    public BindPhoneToUidModel() {
        this.tudcCenter = MidCoreWrapper.getTUDCInstance();
        mThirdAccountBindToPhoneListenerHashMap = new HashMap();
        thirdPartLoginModel = new ThirdPartLoginModel();
    }

    @Override
    public void TUDCBindPhoneToUid(TUDCLoginParam param, Object reqTag, TudcInnerListener.OnThirdAccountBindToPhoneListener listener) {
        // Nothing here blocks a second call while one is pending, because each call gets its own
        // key.
        String uuId = UUID.randomUUID().toString();
        mThirdAccountBindToPhoneListenerHashMap.put(uuId, listener);
        // A return of 0 is treated as a failed start: the entry is dropped and the listener gets
        // error 4100 with an empty message straight away.
        if(tudcCenter.TUDCBind(param, uuId, this) == 0) {
            mThirdAccountBindToPhoneListenerHashMap.remove(uuId);
            if (listener != null) {
                listener.onThirdAccountBindToPhoneError(4100, "");
            }
        }
    }

    @Override
    public void TUDCOnResult(int httpHandle, int flag, int code, String msg, int http_code, Object result, Object user_data) {
        LogUtils.i(TAG, "TUDCOnResult httpHandle =" + httpHandle+ " flag=" +flag+" code="+code+" msg="+msg+" result:"+result+" user_data:"+user_data);
        String uuId;
        // user_data is the key given to TUDCBind; any value that is not a String leaves the key
        // null, and the flag-17 branches then do nothing.
        if(user_data != null&&user_data instanceof String){
            uuId = (String)user_data;
        } else {
            uuId = null;
        }
        // Only flag 17 is handled; results with other flags are ignored and leave their entries in
        // the map.
        if (code == 0) {
            switch (flag) {
                case 17:
                    if (!TextUtils.isEmpty(uuId)) {
                        UserSt mUserSt = new UserSt();
                        // The bind result is not forwarded as it is: success triggers a
                        // session-token fetch, and the listener stays in the map until that fetch
                        // answers, so the listener receives either the token or the fetch's error
                        // code and message.
                        mUserSt.getUserSt(null, new UserStListener() {
                            @Override
                            public void OnGetUserStSuccess(String st, int sessionId) {
                                mThirdAccountBindToPhoneListener = (TudcInnerListener.OnThirdAccountBindToPhoneListener) mThirdAccountBindToPhoneListenerHashMap.get(uuId);
                                if (mThirdAccountBindToPhoneListener != null) {
                                    mThirdAccountBindToPhoneListener.onThirdAccountBindToPhoneSuccess(st);
                                }
                                mThirdAccountBindToPhoneListenerHashMap.remove(uuId);
                            }

                            @Override
                            public void OnGetUserStError(int error_code, String msg) {
                                mThirdAccountBindToPhoneListener = (TudcInnerListener.OnThirdAccountBindToPhoneListener) mThirdAccountBindToPhoneListenerHashMap.get(uuId);
                                if (mThirdAccountBindToPhoneListener != null) {
                                    mThirdAccountBindToPhoneListener.onThirdAccountBindToPhoneError(error_code, msg);
                                }
                                mThirdAccountBindToPhoneListenerHashMap.remove(uuId);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (flag) {
                case 17:
                    if (!TextUtils.isEmpty(uuId)) {
                        mThirdAccountBindToPhoneListener = (TudcInnerListener.OnThirdAccountBindToPhoneListener) mThirdAccountBindToPhoneListenerHashMap.get(uuId);
                        // Code 4098 swaps the server message for the app's localized errorMessage
                        // string when the SDK has an application context; every other code keeps
                        // msg unchanged.
                        if (4098 == code && Tudcsdk.getApplicationContext() != null) {
                            msg = Tudcsdk.getApplicationContext().getResources()
                                    .getString(TudcResources.StringResources.errorMessage);
                        }
                        if (mThirdAccountBindToPhoneListener != null) {
                            mThirdAccountBindToPhoneListener.onThirdAccountBindToPhoneError(code, msg);
                        }
                        mThirdAccountBindToPhoneListenerHashMap.remove(uuId);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
