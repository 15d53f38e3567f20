/*
 * Requests SMS verification codes through the shared TUDCCenter and returns each reply to the
 * caller's listener. getSmsCode stores the listener under a random UUID key and sends the key as
 * user data, but only while mHttpHandle is 0. TUDCOnResult clears the handle, finds the listener
 * by key and calls success or error. It dispatches command type 29 to SMS listeners and type 30
 * and other types to email-code listeners.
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

public class GetVerifyCodeModel implements IGetVerifyCodeModel ,TUDCHttpResultListener {

    private final String TAG = GetVerifyCodeModel.class.getSimpleName();
    private TUDCCenter  tudcCenter;
    /**
     * Handle of the pending SMS request; 0 means none, and only then does getSmsCode send.
     */
    private int mHttpHandle ;
    TudcInnerListener.GetTudcEmaiCodeListener mGetTudcEmaiCodeListener;
    /**
     * Listener of the latest getSmsCode call, also stored in mListenerMap under that call's key.
     */
    TudcInnerListener.GetTudcSMSCodeListener mGetTudcSMSCodeListener;


    private HashMap mListenerMap;

    public  GetVerifyCodeModel() {
        tudcCenter = MidCoreWrapper.getTUDCInstance();
        mHttpHandle = 0;
        mListenerMap = new HashMap();
    }

    @Override
    public void getSmsCode(String countryCode, String phoneNum, int verifyCodeType, Object obj, TudcInnerListener.GetTudcSMSCodeListener listener) {
        String key = UUID.randomUUID().toString();
        mGetTudcSMSCodeListener = listener;
        // The listener is stored before the gate check, so when a request is already pending the
        // entry stays in the map with no request sent under its key.
        mListenerMap.put(key,mGetTudcSMSCodeListener);
        if (mHttpHandle == 0) {
            mHttpHandle = tudcCenter.TUDCGetSMSCode(countryCode, phoneNum, verifyCodeType, key, this);
            // A returned handle of 0 means nothing was sent: the entry is removed and the listener
            // gets 4100 with an empty message.
            if (mHttpHandle == 0) {
                mListenerMap.remove(key);
                if(mGetTudcSMSCodeListener != null) {
                    mGetTudcSMSCodeListener.onGetTudcSMSCodeError(4100,"");
                }
            }
        }
    }

    @Override
    public void TUDCOnResult(int nHttpHandle, int nCmdType, int nErrorCode, String strErrMsg, int reserved, Object strData, Object obj) {
        // Cleared first so any reply, success or error, lets getSmsCode send again.
        mHttpHandle = 0;
        LogUtils.e(TAG,"TUDCOnResult---httpHandle:" + nHttpHandle
                + "---flag:" + nCmdType + "-----code:" + nErrorCode
                + "-------msg:" + strErrMsg + "------http_code------result:" + strData
                + "-------user_data:" + obj);

        String key = null;
        if (obj != null && obj instanceof String) {
            key = (String) obj;
        }

        // On success, type 30 calls the email-code listener and type 29 the SMS listener; other
        // types are ignored.
        if (nErrorCode == 0) {
            switch (nCmdType) {
                case 30:
                    if(!TextUtils.isEmpty(key)) {
                        TudcInnerListener.GetTudcEmaiCodeListener getTudcEmaiCodeListener
                                = (TudcInnerListener.GetTudcEmaiCodeListener) mListenerMap.get(key);
                        getTudcEmaiCodeListener.onGetTudcEmaiCodeCompleled();
                        mListenerMap.remove(key);
                    }
                    break;
                case 29:
                    if(!TextUtils.isEmpty(key)) {
                        TudcInnerListener.GetTudcSMSCodeListener getTudcSMSCodeListener
                                = (TudcInnerListener.GetTudcSMSCodeListener) mListenerMap.get(key);
                        if (getTudcSMSCodeListener != null) {
                            getTudcSMSCodeListener.onGetTudcSMSCodeSuccess();
                        }
                        mListenerMap.remove(key);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // The 4098 message replacement is done once, before dispatch, so it applies to every
            // error command type below.
            if ( 4098 ==  nErrorCode && Tudcsdk.getApplicationContext() != null){
                strErrMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources
                        .networkError);
            }
            switch (nCmdType) {
                case 30:
                    if(!TextUtils.isEmpty(key)) {
                        TudcInnerListener.GetTudcEmaiCodeListener getTudcEmaiCodeListener
                                = (TudcInnerListener.GetTudcEmaiCodeListener) mListenerMap.get(key);
                        getTudcEmaiCodeListener.onGetTudcEmaiCodeError(nErrorCode,strErrMsg);
                        mListenerMap.remove(key);
                    }
                    break;
                case 29:
                    if(!TextUtils.isEmpty(key)) {
                        TudcInnerListener.GetTudcSMSCodeListener getTudcSMSCodeListener
                                = (TudcInnerListener.GetTudcSMSCodeListener) mListenerMap.get(key);
                        if (getTudcSMSCodeListener != null) {
                            getTudcSMSCodeListener.onGetTudcSMSCodeError(nErrorCode,strErrMsg);
                        }
                        mListenerMap.remove(key);
                    }
                    break;
                // On error, any other command type is treated as an email-code reply, and the
                // stored value is cast to GetTudcEmaiCodeListener.
                default:
                    if(!TextUtils.isEmpty(key)) {
                        TudcInnerListener.GetTudcEmaiCodeListener getTudcEmaiCodeListener
                                = (TudcInnerListener.GetTudcEmaiCodeListener) mListenerMap.get(key);
                        getTudcEmaiCodeListener.onGetTudcEmaiCodeError(nErrorCode,strErrMsg);
                        mListenerMap.remove(key);
                    }
                    break;
            }
        }
    }
}
