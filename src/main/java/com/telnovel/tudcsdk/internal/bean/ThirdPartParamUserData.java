/*
 * Bundles a ThirdPartParam with a uuid and a type into one object with public, mutable fields.
 */
package com.telnovel.tudcsdk.internal.bean;

public class ThirdPartParamUserData {
    public ThirdPartParam mParam;
    public String mUuid;
    public int mType;

    public ThirdPartParamUserData(ThirdPartParam param, String uuid, int type) {
        mParam = param;
        mUuid = uuid;
        mType = type;
    }
}
