/*
 * Talks to TUDCCenter for third-party account work: checking whether the account has a bound
 * phone, binding a third-party login, and exchanging a token for an st. TUDCCheckIsBindPhone,
 * TUDCBind and TUDCGetStByToken each make a random UUID and send it as user data with this object
 * as the result listener. A started request files the caller's listener in the map for that
 * operation, while a zero return reports error 4100 at once. TUDCOnResult maps the flag back to
 * one of those maps, finds the listener by UUID, delivers success or error and removes the entry.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartLoginModel implements IThirdPartLoginModel, TUDCHttpResultListener {

    private final String TAG = ThirdPartLoginModel.class.getSimpleName();

    /**
     * Obtained from MidCoreWrapper when the object is built; every request from this object goes
     * through this one instance.
     */
    private TUDCCenter tudcCenter = MidCoreWrapper.getTUDCInstance();


    //用于存放UUID和对应listener的Map
    private HashMap mThirdPartyRelatedPhoneNumberListenerMap = new HashMap();
    private HashMap mThirdPartyRelatedTudcListenerMap = new HashMap();
    private HashMap mThirdPartyAuthTudcListenerMap = new HashMap();
    private HashMap mThirdpartyGetStByTokenTudcListenerMap = new HashMap();

    /**
     * Each of these fields is overwritten by every call of its request method and by every result
     * lookup, so it holds only the most recent listener; the maps, not these fields, route
     * results.
     */
    TudcInnerListener.ThirdPartyAuthTudcListener thirdPartyAuthTudcListener;
    TudcInnerListener.ThirdPartyRelatedPhoneNumberListener thirdPartyRelatedPhoneNumberListener;
    TudcInnerListener.ThirdPartyRelatedTudcListener thirdPartyRelatedTudcListener;
    TudcInnerListener.ThirdpartyGetStByTokenTudcListener thirdpartyGetStByTokenTudcListener;

    @Override
    public void TUDCAuthByPhone(String phoneNumber, String phonenumbercc, String token, Object extra, TudcInnerListener.ThirdPartyAuthTudcListener thirdPartyAuthTudcListener) {

        String uuId = UUID.randomUUID().toString();

        this.thirdPartyAuthTudcListener = thirdPartyAuthTudcListener;

        mThirdPartyAuthTudcListenerMap.put(uuId, this.thirdPartyAuthTudcListener);
    }

    @Override
    public void TUDCCheckIsBindPhone(TudcInnerListener.ThirdPartyRelatedPhoneNumberListener thirdPartyRelatedPhoneNumberListener) {

        String uuId = UUID.randomUUID().toString();

        this.thirdPartyRelatedPhoneNumberListener = thirdPartyRelatedPhoneNumberListener;

        // A zero return means the request did not start; the listener gets 4100 immediately and is
        // not stored, so no result will reach it.
        if (tudcCenter.TUDCCheckIsBindPhone(uuId, this) == 0) {
            if (thirdPartyRelatedPhoneNumberListener != null) {
                thirdPartyRelatedPhoneNumberListener.onThirdPartyRelatedPhoneNumberError(4100, "");
            }
        } else {
            mThirdPartyRelatedPhoneNumberListenerMap.put(uuId, this.thirdPartyRelatedPhoneNumberListener);
        }
    }

    @Override
    public void TUDCBind(TUDCLoginParam tudcLoginParam, Object extra, TudcInnerListener.ThirdPartyRelatedTudcListener thirdPartyRelatedTudcListener) {

        String uuId = UUID.randomUUID().toString();

        this.thirdPartyRelatedTudcListener = thirdPartyRelatedTudcListener;

        // RegisterModel uses this for its bind step; a failed start reports through
        // onThirdPartyRelatedTudcdError, which RegisterModel passes on to its registration
        // listener.
        if (tudcCenter.TUDCBind(tudcLoginParam, uuId, this) == 0) {
            if (thirdPartyRelatedTudcListener != null) {
                thirdPartyRelatedTudcListener.onThirdPartyRelatedTudcdError(4100, "");
            }
        } else {
            mThirdPartyRelatedTudcListenerMap.put(uuId, this.thirdPartyRelatedTudcListener);
        }
    }

    @Override
    public void TUDCGetStByToken(String token, Object extra, TudcInnerListener.ThirdpartyGetStByTokenTudcListener thirdpartyGetStByTokenTudcListener) {

        String uuId = UUID.randomUUID().toString();

        this.thirdpartyGetStByTokenTudcListener = thirdpartyGetStByTokenTudcListener;

        if (tudcCenter.TUDCGetStByToken("hiaccount", token, uuId, this) == 0) {
            if (thirdpartyGetStByTokenTudcListener != null) {
                thirdpartyGetStByTokenTudcListener.onTudcGetStByTokenError(4100, "");
            }
        } else {
            mThirdpartyGetStByTokenTudcListenerMap.put(uuId, this.thirdpartyGetStByTokenTudcListener);
        }
    }

    @Override
    public void TUDCOnResult(int httpHandle, int flag, int code, String msg, int http_code, Object result, Object user_data) {
        LogUtils.i(TAG, "TUDCOnResult httpHandle =" + httpHandle + " flag=" + flag + " code=" + code + " msg=" + msg + " result:" + result + " user_data:" + user_data);

        String uuId = null;

        // Only a String user_data becomes a key; anything else leaves uuId null and no listener is
        // called.
        if (user_data != null && user_data instanceof String) {
            uuId = (String) user_data;
        }

        if (code == 0) {

            switch (flag) {
                // bind / unbind requests
                case 17:
                case 19:
                case 20:
                case 21: {
                    if (!TextUtils.isEmpty(uuId)) {
                        thirdPartyRelatedTudcListener = (TudcInnerListener.ThirdPartyRelatedTudcListener) mThirdPartyRelatedTudcListenerMap.get(uuId);
                        if (thirdPartyRelatedTudcListener != null) {
                            thirdPartyRelatedTudcListener.onThirdPartyRelatedTudcCompleled(true);
                        }
                        mThirdPartyRelatedTudcListenerMap.remove(uuId);
                    }
                }
                break;

                // check whether a phone is bound
                case 16: {
                    if (!TextUtils.isEmpty(uuId)) {
                        thirdPartyRelatedPhoneNumberListener = (TudcInnerListener.ThirdPartyRelatedPhoneNumberListener) mThirdPartyRelatedPhoneNumberListenerMap.get(uuId);
                        if (thirdPartyRelatedPhoneNumberListener != null) {
                            // Defaults stand if parsing fails: fields read before a JSONException
                            // keep their parsed values and the rest keep -1 or empty. For example,
                            // {"isBindPhone":"1","isBindEmail":"0","phone":"12345","cc":"1"}
                            // reports true with phone 12345 and cc 1; with no phone key it reports
                            // true with empty phone and cc.
                            int isBindPhone = -1;
                            int isBindEmail = -1;
                            String phone = "";
                            String cc = "";
                            try {
                                JSONObject jsonObject = new JSONObject(result.toString());
                                isBindPhone = Integer.parseInt(jsonObject.getString("isBindPhone"));
                                isBindEmail = Integer.parseInt(jsonObject.getString("isBindEmail"));
                                phone = jsonObject.getString("phone");
                                cc = jsonObject.getString("cc");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            thirdPartyRelatedPhoneNumberListener.onThirdPartyRelatedPhoneNumberCompleled(isBindPhone == 1, phone, cc);
                        }
                        mThirdPartyRelatedPhoneNumberListenerMap.remove(uuId);
                    }
                }
                break;

                // get st by token
                case 14: {
                    if (!TextUtils.isEmpty(uuId)) {
                        thirdpartyGetStByTokenTudcListener = (TudcInnerListener.ThirdpartyGetStByTokenTudcListener) mThirdpartyGetStByTokenTudcListenerMap.get(uuId);
                        if (thirdpartyGetStByTokenTudcListener != null) {
                            // st stays empty when result lacks an st key or is not valid JSON, and
                            // the listener is still told of success with that empty string.
                            String st = "";
                            try {
                                JSONObject jsonObject = new JSONObject(result.toString());
                                st = jsonObject.getString("st");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            thirdpartyGetStByTokenTudcListener.onTudcGetStByTokenSuccess(st);
                        }
                        mThirdpartyGetStByTokenTudcListenerMap.remove(uuId);
                    }
                }
                break;

            }

        } else {
            //定制化信息
            String errorMsg = msg;

            // The error message is worked out once before dispatch: code 4098 becomes the
            // localized network-error string when an application context exists; otherwise msg is
            // kept.
            if (4098 == code) {
                if (Tudcsdk.getApplicationContext() != null) {
                    errorMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources.NETWORK_ERROR);
                }
            }
            // Each error branch mirrors its success branch: look up by UUID, pass the code and
            // message, then remove the entry even if no listener was stored.
            switch (flag) {
                case 17:
                case 19:
                case 20:
                case 21: {
                    if (!TextUtils.isEmpty(uuId)) {
                        thirdPartyRelatedTudcListener = (TudcInnerListener.ThirdPartyRelatedTudcListener) mThirdPartyRelatedTudcListenerMap.get(uuId);
                        if (thirdPartyRelatedTudcListener != null) {
                            thirdPartyRelatedTudcListener.onThirdPartyRelatedTudcdError(code, errorMsg);
                        }
                        mThirdPartyRelatedTudcListenerMap.remove(uuId);
                    }
                }
                break;

                case 16: {
                    if (!TextUtils.isEmpty(uuId)) {
                        thirdPartyRelatedPhoneNumberListener = (TudcInnerListener.ThirdPartyRelatedPhoneNumberListener) mThirdPartyRelatedPhoneNumberListenerMap.get(uuId);
                        if (thirdPartyRelatedPhoneNumberListener != null) {
                            thirdPartyRelatedPhoneNumberListener.onThirdPartyRelatedPhoneNumberError(code, errorMsg);
                        }
                        mThirdPartyRelatedPhoneNumberListenerMap.remove(uuId);
                    }
                }
                break;

                case 14: {
                    if (!TextUtils.isEmpty(uuId)) {
                        thirdpartyGetStByTokenTudcListener = (TudcInnerListener.ThirdpartyGetStByTokenTudcListener) mThirdpartyGetStByTokenTudcListenerMap.get(uuId);

                        if (thirdpartyGetStByTokenTudcListener != null) {
                            thirdpartyGetStByTokenTudcListener.onTudcGetStByTokenError(code, errorMsg);
                        }
                        mThirdpartyGetStByTokenTudcListenerMap.remove(uuId);
                    }
                }
                break;
            }
        }

    }
}
