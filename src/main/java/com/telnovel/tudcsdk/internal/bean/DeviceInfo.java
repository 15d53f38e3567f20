/*
 * An immutable record of mcc, OS version and ua strings, set once in the constructor and read
 * through getters.
 */
package com.telnovel.tudcsdk.internal.bean;

public class DeviceInfo {
    private final String mcc;
    private final String osVersion;
    private final String ua;

    public DeviceInfo(String mcc, String osVersion, String ua) {
        this.mcc = mcc;
        this.osVersion = osVersion;
        this.ua = ua;
    }

    public String getMcc() {
        return mcc;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUa() {
        return ua;
    }
}
