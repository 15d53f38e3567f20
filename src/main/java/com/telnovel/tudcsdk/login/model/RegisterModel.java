/*
 * Registers an account by phone number and, for bind registrations, links a third-party login to
 * it before fetching the user's st token. tudcRegisterByPhone builds a TUDCRegisterParam, wraps
 * the third-party param, a fresh UUID and the register type as user data, stores the listener
 * under that UUID and sends the request through TUDCCenter. TUDCOnResult unpacks that user data,
 * resets mHttpHandle and dispatches on flag and code. A successful registration goes either
 * straight to UserSt.getUserSt or first through ThirdPartLoginModel.TUDCBind, and each path ends
 * by calling the stored listener and removing its map entry. Results for flags 29 and 31 are
 * routed the same way to their own listener maps.
 */
package com.telnovel.tudcsdk.login.model;

import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.internal.bean.ThirdPartParam;
import com.telnovel.tudcsdk.internal.bean.ThirdPartParamUserData;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.telnovel.tudcsdk.midcore.param.TUDCRegisterParam;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.transsion.tudc.core.TudcResources;

import java.util.HashMap;
import java.util.UUID;

public class RegisterModel implements IRegisterModel, TUDCHttpResultListener {

    private final String TAG = "RegisterModel";

    private TUDCCenter tudcCenter = MidCoreWrapper.getTUDCInstance();

    /**
     * While this is nonzero, tudcRegisterByPhone does nothing. A failed start or any result
     * sets it back to 0.
     */
    int mHttpHandle = 0;
    /**
     * Pending registration listeners keyed by the UUID sent as user data; the anonymous callbacks
     * created in TUDCOnResult look their listener up here when they fire rather than holding it
     * themselves.
     */
    HashMap mTudcRegisterByPhoneListenerMap;
    /**
     * Holds the listener last looked up for a flag 3 result; it is overwritten on every lookup and
     * is not what the anonymous callbacks use.
     */
    TudcInnerListener.TudcRegisterListener mTudcRegisterByPhoneListener;
    /**
     * Keyed by UUID like the registration map; TUDCOnResult removes the entry for a flag 29 result
     * whether or not a listener was found.
     */
    private HashMap mTudcSMSCodeListenerMap;
    TudcInnerListener.GetTudcSMSCodeListener mTudcSMSCodeListener;
    /**
     * Keyed by UUID; TUDCOnResult removes the entry for a flag 31 result whether or not a listener
     * was found.
     */
    private HashMap mTudcCheckPhoneNumberVerifyListenerMap;
    TudcInnerListener.TudcCheckPhoneNumberVerifyListener mTudcCheckPhoneNumberVerifyListener;

    /**
     * Created once in the constructor and reused for the st fetch that ends every successful
     * registration.
     */
    IUserSt userSt;
    /**
     * Performs the bind step for bind registrations; it reports back through its own listener, not
     * through this class's TUDCOnResult.
     */
    private ThirdPartLoginModel thirdPartLoginModel;

    /**
     * UUID of the most recent registration attempt; each new start overwrites it, and it is used
     * to drop the listener entry when the request fails to start.
     */
    private String mUUID;

    //普通注册
    public static final int REGISTER_NOMAL = 0;

    //绑定注册
    public static final int REGISTER_BIND = 1;

    /**
     * The three listener maps and both collaborators are created up front so that results arriving
     * later find them in place.
     */
    public RegisterModel() {
        mTudcSMSCodeListenerMap = new HashMap();
        mTudcCheckPhoneNumberVerifyListenerMap = new HashMap();
        mTudcRegisterByPhoneListenerMap = new HashMap();

        userSt = new UserSt();
        thirdPartLoginModel = new ThirdPartLoginModel();
    }

    @Override
    public void tudcRegisterByPhone(int registerType, String phone, String password, String verifyCode, String loginname, String passwordds, String phonecc, String invitationCode, ThirdPartParam thirdPartParam, Object extra, TudcInnerListener.TudcRegisterListener tudcRegisterListener) {

        LogUtils.d(TAG, "---phone==" + phone + "----cc====" + phonecc);

        // Only one registration can be in flight: a call made while mHttpHandle is nonzero is
        // ignored and its listener is never called.
        if (0 == mHttpHandle) {
            mUUID = UUID.randomUUID().toString();
            // The listener is stored before the request is sent so that a result can find it; if
            // the send fails, the entry is removed again below.
            mTudcRegisterByPhoneListenerMap.put(mUUID, tudcRegisterListener);


            // Bundles the third-party param, the UUID and the register type into the user data,
            // which TUDCOnResult unpacks to decide whether a bind step follows registration.
            ThirdPartParamUserData thirdPartParamUserData = new ThirdPartParamUserData(thirdPartParam, mUUID, registerType);

            TUDCRegisterParam tudcRegisterParam = new TUDCRegisterParam();
            tudcRegisterParam.phone = phone;
            tudcRegisterParam.password = password;
            tudcRegisterParam.captcha = verifyCode;
            tudcRegisterParam.lt = loginname;
            tudcRegisterParam.ds = passwordds;
            tudcRegisterParam.cc = phonecc;
            tudcRegisterParam.channel = invitationCode;
            tudcRegisterParam.invite_code = "";

            LogUtils.e(TAG, "Type:" + registerType);
            // regorigin is set only for bind registrations that carry a third-party param; types
            // 1, 2 and 3 give facebook, google and twitter, and any other type leaves it
            // unassigned here.
            if (registerType != REGISTER_NOMAL && thirdPartParam != null) {

                switch (thirdPartParam.type) {
                    case 1:
                        tudcRegisterParam.regorigin = "facebook";
                        LogUtils.e(TAG, "regorigin:facebook");
                        break;
                    case 2:
                        tudcRegisterParam.regorigin = "google";
                        LogUtils.e(TAG, "regorigin:google");
                        break;

                    case 3:
                        tudcRegisterParam.regorigin = "twitter";
                        LogUtils.e(TAG, "regorigin:twitter");
                        break;
                }
            }


            // The returned handle both records the in-flight request and, when 0, signals that the
            // request was not started.
            mHttpHandle = tudcCenter.TUDCRegisterByPhone(tudcRegisterParam, thirdPartParamUserData, this);

            // On a failed start the listener gets error 4100 and its entry is removed; mHttpHandle
            // is already 0, so the next call may try again.
            if (mHttpHandle == 0) {
                if (tudcRegisterListener != null) {
                    tudcRegisterListener.onTudcRegisterCodeError(4100, "");
                }
                mTudcRegisterByPhoneListenerMap.remove(mUUID);
            }
        }

    }

    @Override
    public void TUDCOnResult(int httpHandle, int flag, int code, String msg, int http_code, Object result, Object user_data) {

        LogUtils.e(TAG, "TUDCOnResult---httpHandle:" + httpHandle + "---flag:" + flag + "-----code:" + code + "-------msg:" + msg + "------http_code------result:" + result + "-------user_data:" + user_data);

        String uuId;
        int type = 0;
        ThirdPartParam thirdPartParam;

        // Only ThirdPartParamUserData carries a UUID; any other user_data leaves uuId null, so
        // every branch below skips its listener. uuId is assigned exactly once on each path, which
        // keeps it effectively final for the anonymous callbacks that capture it.
        if (user_data instanceof ThirdPartParamUserData) {
            ThirdPartParamUserData thirdPartParamUserData = (ThirdPartParamUserData) user_data;
            type = thirdPartParamUserData.mType;
            uuId = thirdPartParamUserData.mUuid;

            thirdPartParam = thirdPartParamUserData.mParam;
        } else {
            thirdPartParam = null;
            uuId = null;
        }

        // Reset before any listener is called in this method, so a listener that starts a new
        // registration from its callback is not ignored.
        mHttpHandle = 0;
        if (code == 0) {
            switch (flag) {
                // register by phone
                case 3:
                    if (!TextUtils.isEmpty(uuId)) {
                        mTudcRegisterByPhoneListener = (TudcInnerListener.TudcRegisterListener) mTudcRegisterByPhoneListenerMap.get(uuId);
                        if (null != mTudcRegisterByPhoneListener) {

                            // A normal registration, or a bind registration with no param, skips
                            // the bind step and fetches st directly. For example, registerType 1
                            // with a param of type 2 takes the else branch, binds with thirdType
                            // 1002 and then fetches st.
                            if (type == REGISTER_NOMAL || thirdPartParam == null) {
                                if (userSt != null) {
                                    // Each callback looks the listener up again by uuId when it
                                    // fires and then removes the map entry.
                                    userSt.getUserSt(null, new TudcInnerListener.GetUserStListener() {
                                        // Both failure callbacks report code 4100 to the
                                        // registration listener, not the code they received,
                                        // together with their own message.
                                        @Override
                                        public void onGetUserStError(int code, String errormsg) {
                                            if (mTudcRegisterByPhoneListenerMap != null && mTudcRegisterByPhoneListenerMap.get(uuId) != null) {
                                                ((TudcInnerListener.TudcRegisterListener) mTudcRegisterByPhoneListenerMap.get(uuId)).onTudcRegisterCodeError(4100, errormsg);
                                            }
                                            mTudcRegisterByPhoneListenerMap.remove(uuId);

                                        }

                                        @Override
                                        public void onGetUserStSuccess(String st) {
                                            if (mTudcRegisterByPhoneListenerMap != null && mTudcRegisterByPhoneListenerMap.get(uuId) != null) {
                                                ((TudcInnerListener.TudcRegisterListener) mTudcRegisterByPhoneListenerMap.get(uuId)).onTudcRegisterCodeSuccess(st);
                                            }
                                            mTudcRegisterByPhoneListenerMap.remove(uuId);
                                        }

                                        @Override
                                        public void onGetUserStFailure(int error, String errormsg) {
                                            if (mTudcRegisterByPhoneListenerMap != null && mTudcRegisterByPhoneListenerMap.get(uuId) != null) {
                                                ((TudcInnerListener.TudcRegisterListener) mTudcRegisterByPhoneListenerMap.get(uuId)).onTudcRegisterCodeError(4100, errormsg);
                                            }
                                            mTudcRegisterByPhoneListenerMap.remove(uuId);
                                        }
                                    });
                                }

                            } else {
                                // Maps the param's type to a bind type: 1 to 1003, 2 to 1002, 3 to
                                // 1004. Only type 2 also fills open_id, from the gmail field; any
                                // other type leaves thirdType 0 and open_id null.
                                int thirdType = 0;

                                String open_id = null;
                                switch (thirdPartParam.type) {
                                    case 1:
                                        thirdType = 1003;
                                        break;
                                    case 2:
                                        thirdType = 1002;
                                        open_id = thirdPartParam.gmail;
                                        break;

                                    case 3:
                                        thirdType = 1004;
                                        break;
                                }
                                // open_id fills both of the first two string slots, so they hold
                                // the gmail value for type 2 and null for the others; the param's
                                // own open_id, token and key fields go into later slots.
                                TUDCLoginParam tudcLoginParam = new TUDCLoginParam(thirdType, open_id, open_id, null, thirdPartParam.token, thirdPartParam.token_secret, thirdPartParam.open_id, thirdPartParam.api_key, thirdPartParam.api_secret, null);
                                thirdPartLoginModel.TUDCBind(tudcLoginParam, null, new TudcInnerListener.ThirdPartyRelatedTudcListener() {
                                    @Override
                                    public void onThirdPartyRelatedTudcCompleled(boolean isBind) {

                                        // Whatever isBind holds, completion moves on to fetching
                                        // st; only a bind error ends the flow before this point.
                                        userSt.getUserSt(null, new TudcInnerListener.GetUserStListener() {

                                            // As in the direct path, st errors and failures reach
                                            // the registration listener as 4100 with their
                                            // message, and success passes the st string through.
                                            @Override
                                            public void onGetUserStError(int code, String errormsg) {
                                                if (mTudcRegisterByPhoneListenerMap != null && mTudcRegisterByPhoneListenerMap.get(uuId) != null) {
                                                    ((TudcInnerListener.TudcRegisterListener) mTudcRegisterByPhoneListenerMap.get(uuId)).onTudcRegisterCodeError(4100, errormsg);
                                                }
                                                mTudcRegisterByPhoneListenerMap.remove(uuId);

                                            }

                                            @Override
                                            public void onGetUserStSuccess(String st) {
                                                if (mTudcRegisterByPhoneListenerMap != null && mTudcRegisterByPhoneListenerMap.get(uuId) != null) {
                                                    ((TudcInnerListener.TudcRegisterListener) mTudcRegisterByPhoneListenerMap.get(uuId)).onTudcRegisterCodeSuccess(st);
                                                }
                                                mTudcRegisterByPhoneListenerMap.remove(uuId);
                                            }

                                            @Override
                                            public void onGetUserStFailure(int error, String errormsg) {

                                                if (mTudcRegisterByPhoneListenerMap != null && mTudcRegisterByPhoneListenerMap.get(uuId) != null) {
                                                    ((TudcInnerListener.TudcRegisterListener) mTudcRegisterByPhoneListenerMap.get(uuId)).onTudcRegisterCodeError(4100, errormsg);
                                                }
                                                mTudcRegisterByPhoneListenerMap.remove(uuId);
                                            }
                                        });

                                    }

                                    // A bind error is passed on to the registration listener.
                                    @Override
                                    public void onThirdPartyRelatedTudcdError(int errorcode, String errorMsg) {
                                        if (mTudcRegisterByPhoneListenerMap != null && mTudcRegisterByPhoneListenerMap.get(uuId) != null) {
                                            ((TudcInnerListener.TudcRegisterListener) mTudcRegisterByPhoneListenerMap.get(uuId)).onTudcRegisterCodeError(errorcode, errorMsg);
                                        }
                                        mTudcRegisterByPhoneListenerMap.remove(uuId);
                                    }
                                });
                            }
                        }
                    }

                    break;

                // send register phone captcha
                case 29: {
                    // A successful flag 29 result calls the stored SMS-code listener with no data,
                    // then removes the entry even if none was stored.
                    if (!TextUtils.isEmpty(uuId)) {
                        mTudcSMSCodeListener = (TudcInnerListener.GetTudcSMSCodeListener) mTudcSMSCodeListenerMap.get(uuId);
                        if (null != mTudcSMSCodeListener) {
                            mTudcSMSCodeListener.onGetTudcSMSCodeSuccess();
                        }
                        mTudcSMSCodeListenerMap.remove(uuId);
                    }
                }
                break;

                // check register phone captcha
                case 31: {
                    // Same pattern for flag 31: notify the verify listener, then remove its entry;
                    // as the last case of the switch it needs no break.
                    if (!TextUtils.isEmpty(uuId)) {
                        mTudcCheckPhoneNumberVerifyListener = (TudcInnerListener.TudcCheckPhoneNumberVerifyListener) mTudcCheckPhoneNumberVerifyListenerMap.get(uuId);
                        if (null != mTudcCheckPhoneNumberVerifyListener) {
                            mTudcCheckPhoneNumberVerifyListener.onTudcCheckPhoneNumberVerifyCodeSuccess();
                        }
                        mTudcCheckPhoneNumberVerifyListenerMap.remove(uuId);
                    }
                }

            }

        } else {
            // Error results for the same three flags: each finds its listener by UUID, passes the
            // server code with a message and removes the map entry. Flags other than 3, 29 and 31
            // are ignored in both branches.
            switch (flag) {
                case 3:
                    if (!TextUtils.isEmpty(uuId)) {
                        mTudcRegisterByPhoneListener = (TudcInnerListener.TudcRegisterListener) mTudcRegisterByPhoneListenerMap.get(uuId);
                        if (mTudcRegisterByPhoneListener != null) {

                            //定制化信息
                            String errorMsg = msg;

                            // Code 4098 becomes the localized network-error string when an
                            // application context exists; otherwise, and for every other code, the
                            // server's msg is kept.
                            if (4098 == code) {
                                if (Tudcsdk.getApplicationContext() != null) {
                                    errorMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources.NETWORK_ERROR);
                                }
                            }
                            mTudcRegisterByPhoneListener.onTudcRegisterCodeError(code, errorMsg);
                        }
                        mTudcRegisterByPhoneListenerMap.remove(uuId);
                    }
                    break;

                case 29:
                    if (!TextUtils.isEmpty(uuId)) {
                        mTudcSMSCodeListener = (TudcInnerListener.GetTudcSMSCodeListener) mTudcSMSCodeListenerMap.get(uuId);
                        if (null != mTudcSMSCodeListener) {

                            //定制化信息
                            String errorMsg = msg;

                            if (4098 == code) {
                                if (Tudcsdk.getApplicationContext() != null) {
                                    errorMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources.NETWORK_ERROR);
                                }
                            }

                            mTudcSMSCodeListener.onGetTudcSMSCodeError(code, errorMsg);
                        }
                        mTudcSMSCodeListenerMap.remove(uuId);
                    }
                    break;

                case 31:
                    if (!TextUtils.isEmpty(uuId)) {
                        mTudcCheckPhoneNumberVerifyListener = (TudcInnerListener.TudcCheckPhoneNumberVerifyListener) mTudcCheckPhoneNumberVerifyListenerMap.get(uuId);
                        if (null != mTudcCheckPhoneNumberVerifyListener) {
                            //定制化信息
                            String errorMsg = msg;

                            if (4098 == code) {
                                if (Tudcsdk.getApplicationContext() != null) {
                                    errorMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources.NETWORK_ERROR);
                                }
                            }


                            mTudcCheckPhoneNumberVerifyListener.onTudcCheckPhoneNumberVerifyCodeError(code, errorMsg);
                        }
                        mTudcCheckPhoneNumberVerifyListenerMap.remove(uuId);
                    }
                    break;
            }

        }

    }

}
