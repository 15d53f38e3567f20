/*
 * Runs SDK login requests through the shared TUDCCenter and passes each asynchronous reply to the
 * caller's listener. login files the listener under a fresh UUID, which travels with the request
 * as UserData. TUDCOnResult uses that UUID to find the listener and removes the entry once it has
 * reported. On success, the login type picks a follow-up: fetching a user token, binding the
 * third-party account, or checking a bound phone. The listener then hears the follow-up's result
 * instead of the raw reply.
 */
package com.telnovel.tudcsdk.login.model;

import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener.TudcLoginListener;
import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.transsion.tudc.core.TudcResources;

import java.util.HashMap;
import java.util.UUID;

public class LoginModel implements ILoginModel, TUDCHttpResultListener {
    /**
     * Holds the handle returned by TUDCLogin; zero means no request is pending or the last submit
     * failed.
     */
    int mHttpHandle = 0;

    TudcLoginListener mTudcLoginListener;

    /**
     * Maps request UUID to listener, so each reply reaches the listener given with its own request
     * even if mTudcLoginListener has changed since.
     */
    HashMap mListenerMap = new HashMap<String, TudcLoginListener>();

    /**
     * These login types are carried in UserData and choose the follow-up step in TUDCOnResult.
     */
    public static int NORMAL_LOGIN = 0;
    public static int VERIFY_IDENTIDY = 1;
    public static int CHECK_BIND_PHONE = 2;

    ThirdPartLoginModel thirdPartLoginModel = new ThirdPartLoginModel();

    @Override
    public int login(TUDCLoginParam param, int logintype, Object mData, TudcLoginListener listener) {
        // While mHttpHandle is non-zero, the call returns that handle without storing or calling
        // the listener. mHttpHandle is cleared when TUDCOnResult arrives.
        if (mHttpHandle == 0) {
            String mUuid = UUID.randomUUID().toString();
            mTudcLoginListener = listener;

            mListenerMap.put(mUuid, mTudcLoginListener);
            UserData user_data = new UserData(param, mUuid, logintype);
            TUDCCenter tudcCenter = MidCoreWrapper.getTUDCInstance();
            // A zero handle means the center could not submit. The map entry is then dropped, and
            // the listener immediately gets 4100 with an empty message.
            mHttpHandle = tudcCenter.TUDCLogin(param, user_data, LoginModel.this);
            if (mHttpHandle == 0) {
                mListenerMap.remove(mUuid);
            }
            if (mHttpHandle == 0 && listener != null) {
                listener.onTudcLoginError(4100, "");
            }
        }
        return mHttpHandle;
    }

    @Override
    public void TUDCOnResult(int httpHandle, int i, int returncode, String errMsg, int other_data, Object resp, Object user_data) {
        LogUtils.i("LoginModel", "LoginModel: TUDCOnResult httpHandle =" + httpHandle + " flag=" + i + " code="
                + returncode + " msg=" + errMsg + " result:" + resp + " user_data:" + user_data);

        // A reply without a UserData (null or another type) leaves mUuid null, so every branch
        // below skips reporting; param stays an empty TUDCLoginParam.
        final String mUuid;
        int mLogintype;
        TUDCLoginParam param = new TUDCLoginParam();
        if (user_data != null && user_data instanceof UserData) {
            param = ((UserData) user_data).mParam;
            mUuid = ((UserData) user_data).mUuid;
            mLogintype = ((UserData) user_data).mLogintype;
        } else {
            mUuid = null;
            mLogintype = 0;
        }
        // The handle is cleared before any listener runs, so a login started from inside a
        // callback is accepted.
        mHttpHandle = 0;
        if (returncode == 0) {
            // Only these response flags lead to a follow-up; a successful reply with any other
            // flag reports nothing.
            switch (i) {
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 13:
                    if (!TextUtils.isEmpty(mUuid)) {

                        String requestId = UUID.randomUUID().toString();
                        if (mLogintype == NORMAL_LOGIN) {

                            // Fetches the user token. On success the listener gets the token, an
                            // empty string and the open id, and the entry is removed.
                            new UserSt().getUserSt(null, new UserSt.OnGetUserSt() {

                                @Override
                                public void getUserStSuccess(String token, String openId) {
                                    if (mListenerMap!=null){
                                        if (mListenerMap.get(mUuid)!=null){
                                            if(((TudcLoginListener) mListenerMap.get(mUuid))!=null){
                                                ((TudcLoginListener) mListenerMap.get(mUuid)).onTudcLoginSuccess(token, "", openId);
                                            }
                                        }
                                        mListenerMap.remove(mUuid);
                                    }
                                }
                            });
                        } else if (mLogintype == VERIFY_IDENTIDY) {

                            // Maps third_loginType to a bind type: 1 becomes 1003, 2 becomes 1002,
                            // 3 becomes 1004, and anything else stays 0. For example,
                            // third_loginType 2 binds with type 1002.
                            int bindLoginType = 0;
                            switch (param.third_loginType) {
                                case 1:
                                    bindLoginType = 1003;
                                    break;
                                case 2:
                                    bindLoginType = 1002;
                                    break;
                                case 3:
                                    bindLoginType = 1004;
                                    break;
                                default:
                                    break;
                            }
                            // The email fills both the second and third arguments; the token,
                            // token_secret, open_id, api_key and api_secret come from the original
                            // param.
                            final TUDCLoginParam mBindParam = new TUDCLoginParam(bindLoginType, param.email, param.email,
                                    null, param.token, param.token_secret, param.open_id, param.api_key, param.api_secret, null);

                            thirdPartLoginModel.TUDCBind(mBindParam, null, new TudcLoginListener() {

                                @Override
                                public void onTudcLoginSuccess(String uid, final String openid, String bindToken) {
                                    if (mListenerMap!=null){
                                        if (mListenerMap.get(mUuid)!=null){
                                            if(((TudcLoginListener) mListenerMap.get(mUuid))!=null){
                                                ((TudcLoginListener) mListenerMap.get(mUuid)).onTudcLoginSuccess(uid, "", openid);
                                            }
                                        }
                                        mListenerMap.remove(mUuid);
                                    }
                                }

                                @Override
                                public void onTudcLoginError(final int errorCode, final String errorMsg) {
                                    if (mListenerMap!=null){
                                        if (mListenerMap.get(mUuid)!=null){
                                            if(((TudcLoginListener) mListenerMap.get(mUuid))!=null){
                                                ((TudcLoginListener) mListenerMap.get(mUuid)).onTudcLoginError(errorCode, errorMsg);
                                            }
                                        }
                                        mListenerMap.remove(mUuid);
                                    }
                                }
                            });
                        } else if (mLogintype == CHECK_BIND_PHONE) {
                            // Passes the bind-phone check's success or error unchanged to the
                            // stored listener.
                            thirdPartLoginModel.TUDCCheckIsBindPhone(new TudcLoginListener() {

                                @Override
                                public void onTudcLoginSuccess(String uid, String token, String bindToken) {
                                    if (mListenerMap!=null){
                                        if (mListenerMap.get(mUuid)!=null){
                                            if(((TudcLoginListener) mListenerMap.get(mUuid))!=null){
                                                ((TudcLoginListener) mListenerMap.get(mUuid)).onTudcLoginSuccess(uid, token, bindToken);
                                            }
                                        }
                                        mListenerMap.remove(mUuid);
                                    }

                                }

                                @Override
                                public void onTudcLoginError(final int errorCode, final String errorMsg) {
                                    if (mListenerMap!=null){
                                        if (mListenerMap.get(mUuid)!=null){
                                            if(((TudcLoginListener) mListenerMap.get(mUuid))!=null){
                                                ((TudcLoginListener) mListenerMap.get(mUuid)).onTudcLoginError(errorCode, errorMsg);
                                            }
                                        }
                                        mListenerMap.remove(mUuid);
                                    }

                                }
                            });
                        }
                        // Runs for every successful reply with these flags and a UUID, after
                        // whichever follow-up was started, using a fresh request id and no
                        // listener.
                        TUDCCenter tudcCenter = MidCoreWrapper.getTUDCInstance();
                        tudcCenter.TUDCCheckIsBindPhone(requestId, null);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // The failure switch also lists flag 11, which the success switch does not. Every
            // failure reports returncode and errMsg and removes the entry; only 4098 changes the
            // message.
            switch (i) {
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                    if (!TextUtils.isEmpty(mUuid)) {

                        // For code 4098 the server message is replaced with the localized error
                        // string when an application context exists; otherwise the original errMsg
                        // is kept.
                        if (4098 == returncode) {
                            if (Tudcsdk.getApplicationContext() != null) {
                                errMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources.errorMessage);
                            }

                        }
                        if (mListenerMap.get(mUuid) != null) {
                            ((TudcLoginListener) mListenerMap.get(mUuid)).onTudcLoginError(returncode, errMsg);
                        }
                        mListenerMap.remove(mUuid);
                    }
                    break;

                default:
                    if (!TextUtils.isEmpty(mUuid)) {
                        if (mListenerMap.get(mUuid) != null) {
                            ((TudcLoginListener) mListenerMap.get(mUuid)).onTudcLoginError(returncode, errMsg);
                        }
                        mListenerMap.remove(mUuid);
                    }
                    break;
            }
        }

    }

    /**
     * Sent with the request as opaque user data, so the reply can be matched back to its UUID,
     * original param and login type.
     */
    class UserData {
        UserData(TUDCLoginParam param, String uuid, int logintype) {
            mParam = param;
            mUuid = uuid;
            mLogintype = logintype;
        }

        public String mUuid;
        public TUDCLoginParam mParam;
        public int mLogintype;
    }
}
