/*
 * Sends password and verification-code requests through the shared TUDCCenter and routes each
 * reply to the listener of the request that started it. It covers email codes, code checks,
 * password reset, modify and verify. Each request method creates a random UUID key, sends it as
 * user data and stores the listener under it. TUDCOnResult casts the user data back to that key,
 * chooses the listener type from the command type, calls success or error and removes the entry.
 * The mHttpHandle field lets getEmailCode, onCheckVerifyCode and onSetupPassword send only while
 * no request is pending, and every reply clears it.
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

public class FindPwModel implements IFindPwModel,TUDCHttpResultListener{
    private final String  TAG = FindPwModel.class.getSimpleName();

    /**
     * Holds listeners of several different interface types keyed by request UUID; the reply's
     * command type decides which type each value is cast to, so a key must be paired with the
     * command type of the request that stored it.
     */
    private HashMap mListenerMap;
    private TUDCCenter tudcCenter;
    /**
     * Handle returned by the last request from getEmailCode, onCheckVerifyCode or onSetupPassword;
     * 0 means none of them is pending. For example, while a getEmailCode request awaits its reply,
     * a call to onSetupPassword returns without sending or calling its listener.
     */
    private int mHttpHandle ;


    public FindPwModel() {
        mHttpHandle = 0;
        tudcCenter = MidCoreWrapper.getTUDCInstance();

        mListenerMap = new HashMap();
    }

    @Override
    public void TUDCOnResult(int nHttpHandle, int nCmdType, int nErrorCode, String strErrMsg, int reserved, Object strData, Object obj) {
        // Cleared before anything else, so any reply, whatever its command type or error code,
        // lets the next gated request be sent.
        mHttpHandle = 0;
        LogUtils.i(TAG,"FindPwModel: TUDCOnResult httpHandle =" + nHttpHandle +
                " flag=" + nCmdType + " code=" + nErrorCode
                + " msg=" + strErrMsg + " result:"  + strData + " user_data:" + obj);

        String key = null;
        // Only a non-empty String key leads to a listener; replies with other user data are logged
        // and otherwise dropped.
        if (obj != null && obj instanceof String) {
            key = (String) obj;
        }

        // Each command type is paired with one listener type: 32 with
        // TudcCheckVerifyEmailCodeListener, 31 with TudcCheckVerifyCodeListener, 26 with
        // TudcPasswordResetListener, 25 with TudcPasswordModifyListener, 24 with
        // TudcPasswordVerifyListener, 30 with GetTudcEmaiCodeListener and 29 with
        // GetTudcSMSCodeListener.
        switch (nCmdType) {

            case 32:
                // In every case error code 0 means success and any other code goes to the error
                // callback; the entry is removed either way, so each key is answered once.
                if (nErrorCode == 0) {
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.TudcCheckVerifyEmailCodeListener tudcCheckVerifyEmailCodeListener =
                                (TudcInnerListener.TudcCheckVerifyEmailCodeListener) mListenerMap.get(key);
                        if (tudcCheckVerifyEmailCodeListener != null) {
                            tudcCheckVerifyEmailCodeListener.onCheckVerifyEmailCodeSuccess();
                        }
                        mListenerMap.remove(key);
                    }
                } else if (!TextUtils.isEmpty(key)) {
                    TudcInnerListener.TudcCheckVerifyEmailCodeListener tudcCheckEmailVerifyCodeListener =
                            (TudcInnerListener.TudcCheckVerifyEmailCodeListener) mListenerMap.get(key);
                    // For error code 4098 the server message is replaced by the localized
                    // networkError string, provided an application context is available; other
                    // codes keep the message as received.
                    if (4098 == nErrorCode && Tudcsdk.getApplicationContext() != null) {
                        strErrMsg = Tudcsdk.getApplicationContext().getResources().getString
                                (TudcResources.StringResources
                                        .networkError);
                    }
                    if (tudcCheckEmailVerifyCodeListener != null) {
                        tudcCheckEmailVerifyCodeListener.onCheckVerifyEmailCodeError(nErrorCode, strErrMsg);
                    }
                    mListenerMap.remove(key);
                }
                break;
            // Reply to onCheckVerifyCode.
            case 31:
                if (nErrorCode == 0) {
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.TudcCheckVerifyCodeListener tudcCheckVerifyCodeListener = (TudcInnerListener.TudcCheckVerifyCodeListener) mListenerMap.get(key);
                        tudcCheckVerifyCodeListener.onCheckVerifyCodeSuccess();
                        mListenerMap.remove(key);
                    }
                } else if (!TextUtils.isEmpty(key)) {
                    TudcInnerListener.TudcCheckVerifyCodeListener tudcCheckVerifyCodeListener = (TudcInnerListener.TudcCheckVerifyCodeListener) mListenerMap.get(key);
                    if (4098 == nErrorCode && Tudcsdk.getApplicationContext() != null) {
                        strErrMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources
                                .networkError);
                    }
                    tudcCheckVerifyCodeListener.onCheckVerifyCodeError(nErrorCode, strErrMsg);
                    mListenerMap.remove(key);
                }
                break;
            // Reply to onSetupPassword.
            case 26:
                if (nErrorCode == 0) {
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.TudcPasswordResetListener onPasswordResetListener = (TudcInnerListener
                                .TudcPasswordResetListener)
                                mListenerMap.get(key);
                        onPasswordResetListener.onPasswordResetCompleled();
                        mListenerMap.remove(key);
                    }
                } else {//Error
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.TudcPasswordResetListener onPasswordResetListener = (TudcInnerListener
                                .TudcPasswordResetListener)
                                mListenerMap.get(key);
                        if (4098 == nErrorCode && Tudcsdk.getApplicationContext() != null) {
                            strErrMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources
                                    .networkError);
                        }
                        onPasswordResetListener.onPasswordResetError(nErrorCode, strErrMsg);
                        mListenerMap.remove(key);
                    }
                }
                break;
            // Reply to onPasswordModify.
            case 25:
                if (nErrorCode == 0) {
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.TudcPasswordModifyListener onPasswordModifyListener = (TudcInnerListener
                                .TudcPasswordModifyListener)
                                mListenerMap.get(key);
                        onPasswordModifyListener.onPasswordModifySuccess();
                        mListenerMap.remove(key);
                    }
                } else {//Error
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.TudcPasswordModifyListener onPasswordModifyListener = (TudcInnerListener
                                .TudcPasswordModifyListener)
                                mListenerMap.get(key);

                        if (4098 == nErrorCode && Tudcsdk.getApplicationContext() != null) {
                            strErrMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources
                                    .networkError);
                        }
                        onPasswordModifyListener.onPasswordModifyError(nErrorCode, strErrMsg);
                        mListenerMap.remove(key);
                    }
                }
                break;
            // Reply to onPasswordVerify.
            case 24:
                if (nErrorCode == 0) {
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.TudcPasswordVerifyListener onPasswordVerifyListener = (TudcInnerListener
                                .TudcPasswordVerifyListener)
                                mListenerMap.get(key);
                        onPasswordVerifyListener.onPasswordVerifySuccess();
                        mListenerMap.remove(key);
                    }
                } else {//Error
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.TudcPasswordVerifyListener onPasswordVerifyListener = (TudcInnerListener
                                .TudcPasswordVerifyListener)
                                mListenerMap.get(key);
                        if (4098 == nErrorCode && Tudcsdk.getApplicationContext() != null) {
                            strErrMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources
                                    .networkError);
                        }
                        onPasswordVerifyListener.onPasswordVerifyError(nErrorCode, strErrMsg);
                        mListenerMap.remove(key);
                    }
                }
                break;
            // Reply to getEmailCode.
            case 30:
                if (nErrorCode == 0) {
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.GetTudcEmaiCodeListener tudcEmaiCodeListener = (TudcInnerListener
                                .GetTudcEmaiCodeListener) mListenerMap.get(key);
                        if (tudcEmaiCodeListener != null) {
                            tudcEmaiCodeListener.onGetTudcEmaiCodeCompleled();
                        }
                        mListenerMap.remove(key);
                    }
                } else {//Error
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.GetTudcEmaiCodeListener tudcEmaiCodeListener = (TudcInnerListener
                                .GetTudcEmaiCodeListener) mListenerMap.get(key);
                        if (4098 == nErrorCode && Tudcsdk.getApplicationContext() != null) {
                            strErrMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources
                                    .networkError);
                        }
                        if (tudcEmaiCodeListener != null) {
                            tudcEmaiCodeListener.onGetTudcEmaiCodeError(nErrorCode, strErrMsg);
                        }
                        mListenerMap.remove(key);
                    }
                }
                break;

            // Reply to an SMS code request, which is sent by none of this class's request methods.
            case 29:
                if (nErrorCode == 0) {
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.GetTudcSMSCodeListener getTudcSMSCodeListener = (TudcInnerListener.GetTudcSMSCodeListener) mListenerMap.get(key);
                        getTudcSMSCodeListener.onGetTudcSMSCodeSuccess();
                        mListenerMap.remove(key);
                    }
                } else {//Error
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.GetTudcSMSCodeListener getTudcSMSCodeListener = (TudcInnerListener.GetTudcSMSCodeListener) mListenerMap.get(key);
                        if (4098 == nErrorCode && Tudcsdk.getApplicationContext() != null) {
                            strErrMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources
                                    .networkError);
                        }
                        getTudcSMSCodeListener.onGetTudcSMSCodeError(nErrorCode, strErrMsg);
                        mListenerMap.remove(key);
                    }
                }
                break;
        }
    }

    @Override
    public void getEmailCode(String email, String countryCode, int verifyCodeType, String lang, Object obj, TudcInnerListener.GetTudcEmaiCodeListener listener) {
        // The key is created even when nothing is sent. While another gated request is pending,
        // this call returns without sending and without calling the listener.
        String key = UUID.randomUUID().toString();
        if (mHttpHandle == 0) {
            // A returned handle of 0 means the request was not sent: the listener gets code 4100
            // with an empty message and nothing is stored. Any other handle stores the listener
            // for the type 30 reply.
            mHttpHandle = tudcCenter.TUDCGetEMailCode(email, verifyCodeType, key, this);
            if (mHttpHandle == 0) {
                if (listener != null) {
                    listener.onGetTudcEmaiCodeError(4100,"");
                }
            } else  {
                mListenerMap.put(key, listener);
            }
        }
    }

    @Override
    public void onCheckVerifyCode(String verifyCode, String phoneNum, String cc, String language, int verifyCodeType, Object obj, TudcInnerListener.TudcCheckVerifyCodeListener listener) {
        String key = UUID.randomUUID().toString();
        if (mHttpHandle == 0) {
            // Same gate as getEmailCode. A handle of 0 reports 4100 at once, and a non-zero handle
            // stores the listener for the type 31 reply.
            mHttpHandle = tudcCenter.TUDCCheckVerifyCode(verifyCode, phoneNum, cc, verifyCodeType, key, this);

            if (mHttpHandle == 0) {
                if (listener != null) {
                    listener.onCheckVerifyCodeError(4100,"");
                }
            } else  {
                mListenerMap.put(key, listener);
            }
        }
    }

    @Override
    public void onCheckVerifyEmailCode(String verifyCode, String email, String language, int verifyCodeType, Object obj, TudcInnerListener.TudcCheckVerifyEmailCodeListener listener) {
        String key = UUID.randomUUID().toString();
        // Not gated by mHttpHandle, and the return value is not stored in it. A return of 0
        // reports 4100 at once, and any other value stores the listener for the type 32 reply.
        int errorCode = tudcCenter.TUDCCheckVerifyEmailCode(verifyCode, email, verifyCodeType, key, this);

        if (errorCode == 0) {
            if (listener != null) {
                listener.onCheckVerifyEmailCodeError(4100,"");
            }
        } else  {
            mListenerMap.put(key, listener);
        }
    }

    @Override
    public void onSetupPassword(String newPassword, String passwordTwo, String account, String verifyCode, int verifyCodeType, String lang, Object obj, TudcInnerListener.TudcPasswordResetListener listener) {
        // Unlike the other gated methods, the key is made only once the gate is passed. A handle
        // of 0 reports 4100, and otherwise the listener waits for the type 26 reply.
        if (mHttpHandle == 0) {
            String key = UUID.randomUUID().toString();
            mHttpHandle = tudcCenter.TUDCPasswordReset(newPassword, passwordTwo, account, verifyCode, verifyCodeType, key, this);

            if (mHttpHandle == 0) {
                if (listener != null) {
                    listener.onPasswordResetError(4100,"");
                }
            } else  {
                mListenerMap.put(key, listener);
            }
        }
    }

    @Override
    public void onPasswordModify(String password, String newPassword, String lang, Object obj, TudcInnerListener.TudcPasswordModifyListener listener) {
        String key = UUID.randomUUID().toString();
        // Not gated by mHttpHandle. A return of 0 reports 4100, and any other value stores the
        // listener for the type 25 reply.
        int errorCode = tudcCenter.TUDCPasswordModify(password, newPassword, key, this);

        if (errorCode == 0) {
            if (listener != null) {
                listener.onPasswordModifyError(4100,"");
            }
        } else  {
            mListenerMap.put(key, listener);
        }
    }

    @Override
    public void onPasswordVerify(String password, String lang, Object obj, TudcInnerListener.TudcPasswordVerifyListener listener) {
        String key = UUID.randomUUID().toString();
        // Not gated by mHttpHandle. A return of 0 reports 4100, and any other value stores the
        // listener for the type 24 reply.
        int errorCode = tudcCenter.TUDCPasswordVerify(password, key, this);

        if (errorCode == 0) {
            if (listener != null) {
                listener.onPasswordVerifyError(4100,"");
            }
        } else  {
            mListenerMap.put(key, listener);
        }
    }
}
