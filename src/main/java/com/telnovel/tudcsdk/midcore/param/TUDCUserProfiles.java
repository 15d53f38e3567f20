/*
 * Public string fields of a user profile. toJsonStr turns them into JSON through JsonMapper, keyed
 * by field name, and the mapper's Gson leaves null fields out.
 */
package com.telnovel.tudcsdk.midcore.param;

import com.transsion.json.JsonMapper;

public class TUDCUserProfiles {
    public String name;
    public String nickname;
    public String sex;
    public String avatar;
    public String birthdate;
    public String country;
    public String state;
    public String city;
    public String phone;
    public String cc;

    public String toJsonStr() {
        return JsonMapper.toJson(this);
    }
}
