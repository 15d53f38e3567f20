package com.transsion.core.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.transsion.core.AppContextHolder;
import com.transsion.core.config.ConfigStore;

import java.util.UUID;

/**
 * Device identifiers; each is null when the system withholds it (no permission, no SIM).
 */
public final class DeviceIds {

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei() {
        try {
            return telephony().getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSecondImei() {
        try {
            return telephony().getDeviceId(1);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImsi() {
        try {
            return telephony().getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A random id made on first use and kept in the "TUDC" settings.
     */
    public static String getUuid() {
        ConfigStore store = ConfigStore.getInstance("TUDC");
        String uuid = store.getString("UUID");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            store.put("UUID", uuid);
        }
        return uuid;
    }
}
