/*
 * Sends profile edits for a user to the TUDC centre and tells the caller whether the update
 * succeeded. Both updateProfile overloads send a JSON string with TUDCEditProfile under a fresh
 * UUID key. The first builds that string from a TUDCUserProfiles object, and the second takes it
 * ready-made. TUDCOnResult handles only flag 36: it finds the listener by the UUID returned in
 * user_data, calls success or error on it and removes the entry.
 */
package com.telnovel.tudcsdk.login.model;

import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.midcore.param.TUDCUserProfiles;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.transsion.tudc.core.TudcResources;

import java.util.HashMap;
import java.util.UUID;

public class EditprofileModel implements IEditprofileModel, TUDCHttpResultListener {
    private final String TAG = EditprofileModel.class.getSimpleName();
    private HashMap mListenerMap;
    private TUDCCenter tudcCenter;

    public EditprofileModel() {
        tudcCenter = MidCoreWrapper.getTUDCInstance();
        mListenerMap = new HashMap();
    }

    /**
     * profiles must be non-null, since toJsonStr is called on it before the request is sent.
     */
    @Override
    public void updateProfile(String user_mid, TUDCUserProfiles profiles, String user_name, Object userData,
            TudcInnerListener.UpdateProfileListener listener) {
        String uuId = UUID.randomUUID().toString();
        int handle = tudcCenter.TUDCEditProfile(user_mid, profiles.toJsonStr(), uuId, this);
        // The listener is stored only after the centre returns a non-zero handle, so a failed
        // start leaves no map entry behind and is reported straight away as 4100 with an empty
        // message.
        if (handle == 0) {
            if (listener != null) {
                listener.onUpdateProfileError(4100, "");
            }
        } else {
            mListenerMap.put(uuId, listener);
        }
    }

    @Override
    public void updateProfile(String user_mid, String profile_json_str, String gestureCode, Object userData,
            TudcInnerListener.UpdateProfileListener listener) {
        String uuId = UUID.randomUUID().toString();
        // This overload sends profile_json_str as given, with no parsing or checks.
        int handle = tudcCenter.TUDCEditProfile(user_mid, profile_json_str, uuId, this);
        if (handle == 0) {
            if (listener != null) {
                listener.onUpdateProfileError(4100, "");
            }
        } else {
            mListenerMap.put(uuId, listener);
        }
    }

    @Override
    public void TUDCOnResult(int httpHandle, int flag, int code, String msg, int http_code, Object result, Object user_data) {
        LogUtils.i(TAG, "ProfileModel: TUDCOnResult httpHandle =" + httpHandle + " flag="
                + flag + " code="
                + code + " msg="
                + msg + " result:" + result + " user_data:" + user_data);
        String uuId = null;
        if(user_data != null&&user_data instanceof String){
            uuId = (String)user_data;
        }

        // Results with any flag other than 36 are ignored, and their entries stay in the map.
        switch (flag) {
            case 36:
                if (code == 0) {

                    if (!TextUtils.isEmpty(uuId)) {
                        LogUtils.i(TAG, "--------uuId--!-----null-------");
                        // result is cast to String here; when it is null, the listener is not
                        // called and its entry stays in the map.
                        String str = (String) result;
                        if (str != null) {
                            LogUtils.i(TAG, "----------str====!=NULL-----------");

                            // The containsKey and null checks cover keys that have no stored
                            // listener, for example a result whose request was never stored by
                            // this instance.
                            if (mListenerMap.containsKey(uuId)) {
                                if (mListenerMap.get(uuId) != null) {
                                    LogUtils.i(TAG, "----------mListenerMap.get(uuId)====!=NULL-----------");
                                    ((TudcInnerListener.UpdateProfileListener) mListenerMap.get(uuId)).onUpdateProfileSuccess();
                                    LogUtils.i(TAG, "----------mListenerMap.get(uuId)====over-----------");
                                    mListenerMap.remove(uuId);
                                    LogUtils.i(TAG, "----------mListenerMap.get(uuId)====remove-over-----------");
                                } else {
                                    LogUtils.i(TAG, "----------mListenerMap.get(uuId)======NULL-----------");
                                }
                            } else {
                                LogUtils.i(TAG, "----------mListenerMap----containsKey======NULL-----------");
                            }
                            System.out.println("ok gp: TUDCOnResult httpHandle =" + httpHandle + " flag="
                                    + flag + " code="
                                    + code);
                        } else {
                            LogUtils.i(TAG, "----------str====NULL-----------");
                        }
                    } else {
                        LogUtils.i(TAG, "--------uuId-------null-------");
                    }
                } else {
                    if (!TextUtils.isEmpty(uuId)) {
                        String error_message = msg;
                        // Code 4098 is shown with the localized errorMessage resource when an
                        // application context exists; the key is expected to be in the map here,
                        // since the looked-up listener is called directly.
                        if (4098 == code && Tudcsdk.getApplicationContext() != null) {
                            error_message = Tudcsdk.getApplicationContext().getResources()
                                    .getString(TudcResources.StringResources.errorMessage);

                        }
                        ((TudcInnerListener.UpdateProfileListener) mListenerMap.get(uuId)).onUpdateProfileError(code, error_message);
                        mListenerMap.remove(uuId);
                    }
                }

                break;
            default:
                break;
        }


    }
}
