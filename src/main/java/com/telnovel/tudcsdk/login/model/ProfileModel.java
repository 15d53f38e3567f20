/*
 * Fetches a user's profile through the shared TUDCCenter instance and hands the parsed result to
 * the caller's listener. getProfile starts the request with a fresh random UUID as user data and
 * parks the listener in a map under that UUID. TUDCCenter later calls TUDCOnResult on this object,
 * which recovers the UUID, finds the listener and reports success or error. Only results with flag
 * 35 are acted on.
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
import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.TudcResources;

import java.util.HashMap;
import java.util.UUID;

public class ProfileModel implements IProfileModel, TUDCHttpResultListener {

    private String TAG = "ProfileModel";

    private TUDCCenter tudcCenter = MidCoreWrapper.getTUDCInstance();

    /**
     * Maps each in-flight request's UUID string to its GetProfileListener; the raw HashMap is why
     * values are cast back on lookup. An entry is added only after a request starts and is removed
     * after its listener receives a success or an error.
     */
    private HashMap mListenerMap = new HashMap();

    @Override
    public void getProfile(String st, String cc, Object extra, TudcInnerListener.GetProfileListener getProfileListener) {

        int handle = 0;
        // The UUID is passed as user_data, and TUDCOnResult reads a String user_data back as the
        // map key, which is how a result finds the listener for this call.
        String uuId = UUID.randomUUID().toString();

        handle = tudcCenter.TUDCGetProfile(st, "all", uuId, this);
        // A zero handle is treated as a request that never started: the caller gets error 4100
        // right away and nothing is stored, so no later result can reach this listener.
        if (handle == 0) {
            if (getProfileListener != null) {
                getProfileListener.onGetProfileError(4100, "");
            }
        } else {
            mListenerMap.put(uuId, getProfileListener);
        }
    }

    @Override
    public void TUDCOnResult(int httpHandle, int flag, int code, String msg, int http_code, Object result, Object user_data) {

        LogUtils.i(TAG, "ProfileModel: TUDCOnResult httpHandle =" + httpHandle + " flag="
                + flag + " code=" + code + " msg=" + msg + " result:" + result + " user_data:" + user_data);

        String uuId = null;

        // Any user_data other than a String leaves uuId null, and both branches below then skip
        // their listener work.
        if (user_data != null && user_data instanceof String) {
            uuId = (String) user_data;
        }

        switch (flag) {
            // get profile request
            case 35: {
                if (code == 0) {
                    if (!TextUtils.isEmpty(uuId)) {

                        String str = (String) result;
                        if (str != null) {
                            LogUtils.i(TAG, "----------str====!=NULL-----------");
                            // The JSON text in result is mapped onto TUDCUserProfiles before the
                            // stored listener receives it.
                            TUDCUserProfiles tudcUserProfiles = JsonMapper.fromJson(str, TUDCUserProfiles.class);
                            if (mListenerMap.get(uuId) != null) {
                                LogUtils.i(TAG, "----------mListenerMap.get(uuId)!=null------");
                                ((TudcInnerListener.GetProfileListener) mListenerMap.get(uuId)).onGetProfileSuccess(tudcUserProfiles);
                                LogUtils.i(TAG, "----------onGetProfileSuccess---over---");
                                mListenerMap.remove(uuId);
                                LogUtils.i(TAG, "----------remove---over---");
                            } else {
                                LogUtils.i(TAG, "-----str===null-----------------------");
                            }
                        } else {
                            LogUtils.i(TAG, "-----str===null-----------------------");
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(uuId)) {

                        //定制化信息
                        String errorMsg = msg;

                        // For code 4098 the server message is swapped for the app's localized
                        // network-error string, but only when the SDK has an application context;
                        // otherwise msg is passed through unchanged.
                        if (4098 == code) {
                            if (Tudcsdk.getApplicationContext() != null) {
                                errorMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources.NETWORK_ERROR);
                            }
                        }

                        TudcInnerListener.GetProfileListener getProfileListener = (TudcInnerListener.GetProfileListener) mListenerMap.get(uuId);
                        if (getProfileListener != null) {
                            getProfileListener.onGetProfileError(code, errorMsg);
                        }
                        // The entry is dropped even when no listener was stored, so the map does
                        // not keep the UUID.
                        mListenerMap.remove(uuId);
                    }
                }
            }
            break;

            default:
                break;

        }

    }
}
