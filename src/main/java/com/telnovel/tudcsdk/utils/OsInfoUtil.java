/*
 * Builds a DeviceInfo from the SIM operator and the build constants.
 */
package com.telnovel.tudcsdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.telnovel.tudcsdk.internal.bean.DeviceInfo;

public final class OsInfoUtil {

    /**
     * The SIM operator's country code (mcc), "Android;<release>" and the model.
     */
    public static DeviceInfo buildOsInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // The operator string begins with the three-digit country code, so "310260" gives "310". A
        // missing telephony service, or a null operator string shorter than three characters,
        // gives "unKnow".
        String mcc = operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "unKnow";
        return new DeviceInfo(mcc, "Android;" + Build.VERSION.RELEASE, Build.MODEL);
    }
}
