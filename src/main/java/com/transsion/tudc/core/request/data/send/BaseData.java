/*
 * Collects the device fields that every request body in this package inherits: a channel id from
 * Tudcsdk, the device model, and a device identifier.
 */
package com.transsion.tudc.core.request.data.send;

import android.os.Build;
import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.transsion.core.device.DeviceIds;

public class BaseData {
    public String imei;
    public String machineModel;
    public String channel;

    public BaseData() {
        channel = Tudcsdk.getChannelId();
        machineModel = Build.MODEL;

        // Tries the first IMEI, then the second, then a UUID; each fallback is taken only when the
        // value so far is null or empty.
        String imeIstring1 = DeviceIds.getImei();
        if (TextUtils.isEmpty(imeIstring1)) {
            imeIstring1 = DeviceIds.getSecondImei();
        }
        if (TextUtils.isEmpty(imeIstring1)) {
            imeIstring1 = DeviceIds.getUuid();
        }
        imei = imeIstring1;
    }
}
