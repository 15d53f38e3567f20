/*
 * Fetches whether the account has a bound phone and email, and the phone number and country code,
 * through TUDCCheckIsBindPhone. The result is delivered as a BindInfo. getBindInfo stores the
 * listener under a random UUID key before sending and passes the key as user data. TUDCOnResult
 * acts only on command type 16. It parses the JSON reply on success, reports an error otherwise,
 * and removes the key's entry in both cases.
 */
package com.telnovel.tudcsdk.login.model;

import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.internal.bean.BindInfo;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.transsion.tudc.core.TudcResources;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBindInfoModel implements IGetBindInfoModel,TUDCHttpResultListener{
    private final String TAG = GetBindInfoModel.class.getSimpleName();

    /**
     * Request UUID to GetTudcBindInfoListener; one entry per request awaiting its reply.
     */
    private HashMap mListenerMap;
    private TUDCCenter tudcCenter;
    private int mHttpHandle ;
    /**
     * Set from the map on each type 16 reply with a key, so it always holds the listener of the
     * reply currently being handled.
     */
    TudcInnerListener.GetTudcBindInfoListener mBindInfoListener;

    public GetBindInfoModel () {
        mHttpHandle = 0;
        tudcCenter = MidCoreWrapper.getTUDCInstance();

        mListenerMap = new HashMap();
    }

    @Override
    public void TUDCOnResult(int nHttpHandle, int nCmdType, int nErrorCode, String strErrMsg, int reserved, Object strData, Object obj) {
        LogUtils.i(TAG,"GetBindInfoModel: TUDCOnResult httpHandle =" + nHttpHandle +
                " flag=" + nCmdType + " code=" + nErrorCode
                + " msg=" + strErrMsg + " result:"  + strData + " user_data:" + obj);
        String key = null;
        if (obj != null && obj instanceof String) {
            key = (String) obj;
        }

        // Replies are split by error code first, then by command type; only type 16 does anything
        // in either branch.
        if (nErrorCode == 0) {
            switch (nCmdType) {
                case 16:{
                    if (!TextUtils.isEmpty(key)) {
                        mBindInfoListener = (TudcInnerListener.GetTudcBindInfoListener) mListenerMap.get(key);
                        if (mBindInfoListener != null) {
                            BindInfo info = new BindInfo();
                            try {
                                // A success code with null or empty data is passed to the error
                                // callback with code 0 and the server message.
                                if(strData != null && !TextUtils.isEmpty(strData.toString())) {
                                    JSONObject rsp = new JSONObject(strData.toString());
                                    // Both flags arrive as strings and are parsed as integers;
                                    // only 1 gives true, so "1" sets bound and "0" sets not bound.
                                    info.setBindPhone(Integer.parseInt(rsp.getString("isBindPhone")) == 1 ? true : false);
                                    info.setBindEmail(Integer.parseInt(rsp.getString("isBindEmail")) == 1 ? true : false);
                                    info.setPhone(String.valueOf(rsp.getString("phone")));
                                    info.setCc(String.valueOf(rsp.getString("cc")));
                                    mBindInfoListener.onGetTudcBindInfoCompleled(info);
                                } else {
                                    mBindInfoListener.onGetTudcBindInfoError(nErrorCode, strErrMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mBindInfoListener.onGetTudcBindInfoError(nErrorCode, strErrMsg);
                            }
                        }
                        // The entry is removed whether or not a listener was found or parsing
                        // succeeded.
                        mListenerMap.remove(key);
                    }
                }
                break;
                default:
                    break;
            }
        } else {//Error
            switch (nCmdType) {
                case 16:
                    if (!TextUtils.isEmpty(key)) {
                        mBindInfoListener = (TudcInnerListener.GetTudcBindInfoListener) mListenerMap.get(key);
                        // For code 4098 the message becomes the localized networkError string when
                        // an application context exists.
                        if ( 4098 ==  nErrorCode && Tudcsdk.getApplicationContext() != null){
                            strErrMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources
                                    .networkError);
                        }
                        if (mBindInfoListener != null) {
                            mBindInfoListener.onGetTudcBindInfoError(nErrorCode,strErrMsg);
                        }

                        mListenerMap.remove(key);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getBindInfo(Object obj, TudcInnerListener.GetTudcBindInfoListener listener) {
        String key = UUID.randomUUID().toString();
        // The listener is stored before the request goes out. If TUDCCheckIsBindPhone returns 0,
        // the map entry is removed and the listener gets 4100 at once.
        mListenerMap.put(key,listener);
        if (tudcCenter.TUDCCheckIsBindPhone(key, this) == 0) {
            mListenerMap.remove(key);
            if(listener != null) {
                listener.onGetTudcBindInfoError(4100,"");
            }
        }
    }
}
