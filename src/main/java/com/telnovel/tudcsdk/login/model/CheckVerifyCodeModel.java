/*
 * Checks an SMS or email verification code through the TUDC centre and reports the outcome to a
 * listener. Each call files its listener under a fresh UUID and passes the UUID as user data. If
 * the centre returns a handle of 0, the call reports error 4100 at once. TUDCOnResult ignores the
 * flag and uses only the code and the UUID to find the listener, call success or error on it, and
 * remove the entry.
 */
package com.telnovel.tudcsdk.login.model;

import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.transsion.tudc.core.TudcResources;

import java.util.HashMap;
import java.util.UUID;

public class CheckVerifyCodeModel implements ICheckVerifyCodeModel, TUDCHttpResultListener {

    private final String TAG = "CheckVerifyCodeModel";

    /**
     * Set to the listener of the latest call; results never read this field, and instead take
     * their listener from mListenerMap by key.
     */
    TudcInnerListener.TudcCheckVerifyCodeListener mTudcCheckVerifyCodeListener;
    private HashMap mListenerMap;
    private TUDCCenter tudcCenter;

    public CheckVerifyCodeModel() {
        this.tudcCenter = MidCoreWrapper.getTUDCInstance();
        mListenerMap = new HashMap();
    }

    @Override
    public void checkVerifySmsCode(String cc, String phone, String verify_code, int type, Object userData, TudcInnerListener.TudcCheckVerifyCodeListener tudcCheckVerifyCodeListener) {
        // There is no pending-request gate: each call gets its own key, so overlapping checks are
        // answered separately.
        String uuId = UUID.randomUUID().toString();
        mTudcCheckVerifyCodeListener = tudcCheckVerifyCodeListener;
        mListenerMap.put(uuId, mTudcCheckVerifyCodeListener);
        // type is passed to the centre unchanged, and the UUID, not userData, travels as the key
        // that comes back in TUDCOnResult.
        int handle = tudcCenter.TUDCCheckVerifyCode(cc, phone, verify_code, type, uuId, this);
        if (handle == 0) {
            mListenerMap.remove(uuId);
            if (mTudcCheckVerifyCodeListener != null) {
                mTudcCheckVerifyCodeListener.onCheckVerifyCodeError(4100, "");
            }
        }
    }


    @Override
    public void checkVerifyEmailCode(String mail, String verify_code, int type, Object userData, TudcInnerListener.TudcCheckVerifyCodeListener listener) {
        String uuId = UUID.randomUUID().toString();
        mTudcCheckVerifyCodeListener = listener;
        mListenerMap.put(uuId, mTudcCheckVerifyCodeListener);
        int handle = tudcCenter.TUDCCheckVerifyEmailCode(mail, verify_code, type, uuId, this);
        if (handle == 0) {
            mListenerMap.remove(uuId);
            if (mTudcCheckVerifyCodeListener != null) {
                mTudcCheckVerifyCodeListener.onCheckVerifyCodeError(4100, "");
            }
        }
    }


    @Override
    public void TUDCOnResult(int httpHandle, int flag, int code, String msg, int http_code, Object result, Object user_data) {
        LogUtils.e(TAG,"TUDCOnResult---httpHandle:"+httpHandle+"---flag:"+flag+"-----code:"+code+"-------msg:"+msg+"------http_code------result:"+result+"-------user_data:"+user_data);
        String uuId = null;
        if (user_data != null && user_data instanceof String) {
            uuId = (String) user_data;
        }
        // Every result with a non-empty String key is treated as a verify-code result, whatever
        // its flag; the key must still map to a listener, because the looked-up value is called
        // directly.
        if (code == 0) {
            if (!TextUtils.isEmpty(uuId)) {
                TudcInnerListener.TudcCheckVerifyCodeListener mIListener = (TudcInnerListener.TudcCheckVerifyCodeListener) mListenerMap.get(uuId);
                mIListener.onCheckVerifyCodeSuccess();
                mListenerMap.remove(uuId);
            }
        } else {
            if (!TextUtils.isEmpty(uuId)) {
                String error_message = msg;
                // Code 4098 is reported with the localized errorMessage resource when an
                // application context exists; otherwise the server's msg is passed on.
                if (4098 == code && Tudcsdk.getApplicationContext() != null) {
                    error_message = Tudcsdk.getApplicationContext().getResources()
                            .getString(TudcResources.StringResources.errorMessage);

                }
                TudcInnerListener.TudcCheckVerifyCodeListener mListeners = (TudcInnerListener.TudcCheckVerifyCodeListener) mListenerMap.get(uuId);
                mListeners.onCheckVerifyCodeError(code, error_message);
                mListenerMap.remove(uuId);
            }
        }
    }
}
