/*
 * Asks the TUDC centre whether an email address or a phone number is already registered, and
 * answers through the caller's listener. Both entry points build a TUDCLoginParam (type 2 for an
 * email, type 3 for a phone with its country code). Each files its listener under a fresh UUID and
 * sends the check with TUDCCheckExist, but only while mHttpHandle is 0, so only one check runs at
 * a time. TUDCOnResult clears mHttpHandle first, finds the listener by the UUID in user_data and
 * tells it, according to the listener's type, that the account is registered, is not registered,
 * or that an error occurred.
 */
package com.telnovel.tudcsdk.login.model;

import android.text.TextUtils;

import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.midcore.param.TUDCLoginParam;
import com.telnovel.tudcsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.UUID;

public class CheckAccountIsExistModel implements ICheckAccountIsExistModel,TUDCHttpResultListener {
    private final String       TAG = CheckAccountIsExistModel.class.getSimpleName();
    private TUDCCenter         tudcCenter;
    /**
     * Handle of the check in flight, or 0 when idle; calls made while it is non-zero return
     * without any callback.
     */
    private int                mHttpHandle;
    private Boolean            mIsCustom;
    /**
     * Holds both listener kinds, email and phone, under their UUID keys, so result handling checks
     * each value's type before casting.
     */
    private HashMap            mCheckAccountExistHashMap;

    public CheckAccountIsExistModel() {
        this.mHttpHandle = 0;
        this.tudcCenter = MidCoreWrapper.getTUDCInstance();
        this.mCheckAccountExistHashMap = new HashMap();
    }

    @Override
    public void tudcCheckEmailIsRegisted(final String email, Object reqTag, final TudcInnerListener.TudcCheckEmailIsRegistedListener listener) {
        // Example: a second email check made before the first result arrives is dropped silently,
        // since mHttpHandle still holds the first handle.
        if (mHttpHandle == 0) {
            String uuId = UUID.randomUUID().toString();
            mCheckAccountExistHashMap.put(uuId, listener);
            TUDCLoginParam param = new TUDCLoginParam();
            param.email = email;
            param.type = 2;
            // A returned handle of 0 counts as a failed start: mHttpHandle stays 0, the entry is
            // removed, and the listener gets 4100 with an empty message.
            mHttpHandle = tudcCenter.TUDCCheckExist(param, uuId, this);
            if (mHttpHandle == 0) {
                mCheckAccountExistHashMap.remove(uuId);
                if (listener != null) {
                    listener.onTudcCheckEmailIsRegistedError(4100, "");
                }
            }
        }
    }

    @Override
    public void tudcCheckPhoneNumberIsRegisted(final String phone, final String cc, Object reqTag, final TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener listener) {
        if (mHttpHandle == 0) {
            String uuId = UUID.randomUUID().toString();
            mCheckAccountExistHashMap.put(uuId, listener);
            TUDCLoginParam param = new TUDCLoginParam();
            param.cc = cc;
            param.phone = phone;
            param.type = 3;
            mHttpHandle = tudcCenter.TUDCCheckExist(param, uuId, this);
            // The same failed-start rule as the email path, reported through
            // onTudcCheckPhoneNumberIsRegistedError.
            if (mHttpHandle == 0) {
                mCheckAccountExistHashMap.remove(uuId);
                if (listener != null) {
                    listener.onTudcCheckPhoneNumberIsRegistedError(4100,
                                                                   "");
                }
            }
        }
    }

    @Override
    public void TUDCOnResult(int http_handle, int flag, int code, String msg, int http_code, Object result, Object user_data) {
        LogUtils.i(TAG, "--httpHandle--"+http_handle+"--flag--"+flag+"--code--"+code+"--http_code--"+http_code+"--result--"+(result==null?" ":result.toString())+"--user_data--"+(user_data==null?" ":user_data.toString()));
        // Reset on every result, whatever its flag or code, so the next check can be sent even
        // when this result's flag is not handled below.
        mHttpHandle = 0;
        String uuId = null;
        if(user_data != null&&user_data instanceof String){
            uuId = (String)user_data;
        }
        // Success is only handled for flag 11; a success with any other flag has no case here, and
        // its entry stays in the map.
        if (code == 0) {
            switch (flag) {
                    // A successful existence check means the account exists, so the listener is
                    // told true.
                    case 11:
                    if (!TextUtils.isEmpty(uuId)) {
                        Object listener_top = mCheckAccountExistHashMap.get(uuId);
                        if (listener_top != null) {
                            if (listener_top instanceof TudcInnerListener.TudcCheckEmailIsRegistedListener) {
                                final TudcInnerListener.TudcCheckEmailIsRegistedListener listener = (TudcInnerListener.
TudcCheckEmailIsRegistedListener) listener_top;
                                listener.onTudcCheckEmailIsRegistedCompleled(true);
                            }
                            if (listener_top instanceof TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener) {
                                TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener listener = (TudcInnerListener.
TudcCheckPhoneNumberIsRegistedListener) listener_top;
                                listener.onTudcCheckPhoneNumberIsRegistedCompleled(true);
                            }
                            mCheckAccountExistHashMap.remove(uuId);
                        }
                    }
                    break;
            }
        } else {
            switch (flag) {
                    case 11:
                    if (!TextUtils.isEmpty(uuId)) {
                        Object listener_top = mCheckAccountExistHashMap.get(uuId);
                        if (listener_top != null) {
                            // Code 110002 is read as "not registered": the listener gets
                            // completed(false) instead of an error. Example: a phone check
                            // answered with 110002 gives
                            // onTudcCheckPhoneNumberIsRegistedCompleled(false), while code 4098
                            // gives onTudcCheckPhoneNumberIsRegistedError(4098, msg), with msg not
                            // localized in this model.
                            if (110002 == code) {
                                if (listener_top instanceof TudcInnerListener.TudcCheckEmailIsRegistedListener) {
                                    ((TudcInnerListener.TudcCheckEmailIsRegistedListener) listener_top).onTudcCheckEmailIsRegistedCompleled(false);
                                }
                                if (listener_top instanceof TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener) {
                                    ((TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener) listener_top).onTudcCheckPhoneNumberIsRegistedCompleled(false);
                                }
                            } else {
                                if (listener_top instanceof TudcInnerListener.TudcCheckEmailIsRegistedListener) {
                                    ((TudcInnerListener.TudcCheckEmailIsRegistedListener) listener_top).onTudcCheckEmailIsRegistedError(code, msg);
                                }
                                if (listener_top instanceof TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener) {
                                    ((TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener) listener_top).onTudcCheckPhoneNumberIsRegistedError(code, msg);
                                }
                            }
                        }else{
                            if (listener_top instanceof TudcInnerListener.TudcCheckEmailIsRegistedListener) {
                                ((TudcInnerListener.TudcCheckEmailIsRegistedListener) listener_top).onTudcCheckEmailIsRegistedError(code, msg);
                            }
                            if (listener_top instanceof TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener) {
                                ((TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener) listener_top).onTudcCheckPhoneNumberIsRegistedError(code, msg);
                            }
                        }
                        // For flag 11 errors with a non-empty key, the entry is removed whether or
                        // not a listener was found.
                        mCheckAccountExistHashMap.remove(uuId);
                    }
                    break;
                    // Errors with any other flag reach the phone or email listener for that key
                    // as an error.
                    default:
                    if (!TextUtils.isEmpty(uuId)) {
                        Object listener_top = mCheckAccountExistHashMap.get(uuId);
                        if (listener_top != null && listener_top instanceof TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener) {
                            ((TudcInnerListener.TudcCheckPhoneNumberIsRegistedListener) mCheckAccountExistHashMap.get(uuId)).onTudcCheckPhoneNumberIsRegistedError(code, msg);
                        }
                        if (listener_top instanceof TudcInnerListener.TudcCheckEmailIsRegistedListener) {
                            ((TudcInnerListener.TudcCheckEmailIsRegistedListener) listener_top).onTudcCheckEmailIsRegistedError(code, msg);
                        }
                        // The entry is removed even when the value under the key is neither
                        // listener type.
                        mCheckAccountExistHashMap.remove(uuId);
                    }
                    break;
            }
        }
    }
}
