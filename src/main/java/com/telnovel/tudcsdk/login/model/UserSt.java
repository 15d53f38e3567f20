/*
 * Requests a user session token ("st") from the midcore layer and sends the asynchronous answer to
 * the caller's listener. Each request gets a random UUID as its key in mListenerMap, and the UUID
 * is handed to TUDCGetUserSt. TUDCOnResult looks the listener up by user_data when that is a
 * String, and drops the entry after calling it. Some failures are reported at once from the call's
 * return value instead of through TUDCOnResult.
 */
package com.telnovel.tudcsdk.login.model;

import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.transsion.tudc.core.TudcResources;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSt implements IUserSt, TUDCHttpResultListener {
    /**
     * Maps UUID strings to listeners. It is a raw HashMap, so each lookup is cast back to
     * TudcGetUserStListener. An entry is removed only when a flag-13 result carries its UUID.
     */
    private HashMap mListenerMap = new HashMap();
    /**
     * Holds only the most recent listener; TUDCOnResult uses the map, not this field.
     */
    TudcInnerListener.TudcGetUserStListener mTudcGetUserStListener;

    @Override
    public void getUserSt(Object user_data, TudcInnerListener.TudcGetUserStListener listener) {
        // A fresh UUID for each call keeps overlapping requests on one UserSt instance in separate
        // map entries.
        String uuid = UUID.randomUUID().toString();
        mTudcGetUserStListener = listener;
        mListenerMap.put(uuid, mTudcGetUserStListener);
        int ret = MidCoreWrapper.getTUDCInstance().TUDCGetUserSt(uuid, this);
        // Return codes are handled at once: -2 reports error -2 and 0 reports error 4100, both
        // with an empty message. Any other value means the answer comes later through
        // TUDCOnResult. The map entry stays in place in both error cases.
        if (ret == -2 && listener != null) {
            listener.onTudcGetUserStError(-2, "");
        }
        if (ret == 0 && listener != null) {
            listener.onTudcGetUserStError(4100, "");
        }
    }

    /**
     * Same flow as getUserSt, except that only a return of -2 is reported at once; a return of 0
     * is not turned into an error here.
     */
    public void getUserStWithAppid(String appId, Object user_data, TudcInnerListener.TudcGetUserStListener listener) {
        String uuid = UUID.randomUUID().toString();
        mTudcGetUserStListener = listener;
        mListenerMap.put(uuid, mTudcGetUserStListener);
        int ret = MidCoreWrapper.getTUDCInstance().TUDCGetUserSt(uuid, this);
        if (ret == -2 && listener != null) {
            listener.onTudcGetUserStError(-2, "");
        }
    }

    @Override
    public void TUDCOnResult(int httpHandle, int flag, int code, String msg,
                             int msg_len, Object result, Object user_data) {
        LogUtils.i("UserSt", " TUDCOnResult httpHandle =" + httpHandle
                + " flag=" + flag + " code=" + code + " msg=" + msg
                + " result:" + result + " user_data:" + user_data);

        // If user_data is not a String, uuid stays null, both flag-13 branches are skipped and no
        // listener is called.
        String uuid = null;
        if (user_data != null && user_data instanceof String) {
            uuid = (String) user_data;
        }
        // Only flag 13 is handled; results with any other flag are logged and ignored in both
        // branches.
        if (code == 0) {
            switch (flag) {
                case 13:
                    if (!TextUtils.isEmpty(uuid)) {
                        String st = "";
                        String nickname = "";
                        String avatar_url = "";
                        // getString throws on the first missing key. Without an st an error is
                        // reported; a missing nickname or avatar stays "" and success is reported.
                        try {
                            // The text form of result is parsed. If it is not a JSON object, the
                            // exception leaves st as "" and error -1 is reported.
                            JSONObject jsonObject = new JSONObject(
                                    result.toString());
                            st = jsonObject.getString("st");
                            nickname = jsonObject.getString("nickname");
                            avatar_url = jsonObject.getString("avatar");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (TextUtils.isEmpty(st)) {
                                ((TudcInnerListener.TudcGetUserStListener) mListenerMap
                                        .remove(uuid)).onTudcGetUserStError(-1, "");
                                // This break leaves the switch, so the success call below is
                                // skipped; the entry was already removed by remove(uuid) above.
                                break;
                            }
                        }

                        ((TudcInnerListener.TudcGetUserStListener) mListenerMap
                                .get(uuid)).onTudcGetUserStSuccess(st,
                                nickname, avatar_url);

                        // The entry is dropped once success has been delivered, so each UUID's
                        // listener is called once.
                        mListenerMap.remove(uuid);
                    }
                    break;

                default:
                    break;
            }
        } else {
            // For code 4098 the server message is replaced with the app's localized error_4098
            // string. Without an application context, the original msg is kept.
            if ((4098 == code) && (Tudcsdk.getApplicationContext() != null)) {
                msg = Tudcsdk.getApplicationContext().getResources()
                        .getString(TudcResources.string.error_4098);
            }
            switch (flag) {
                case 13:
                    if (!TextUtils.isEmpty(uuid)) {
                        ((TudcInnerListener.TudcGetUserStListener) mListenerMap
                                .get(uuid)).onTudcGetUserStError(
                                code, msg);

                        // After the error is delivered the entry is removed, as on the success
                        // path.
                        mListenerMap.remove(uuid);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
