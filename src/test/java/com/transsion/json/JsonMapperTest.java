/*
 * Checks JsonMapper in both directions. toJson walks a subclass and its superclass's fields and
 * honours JsonConverter tags and disabled flags. fromJson fills a response object from JSON keys
 * named like its values.
 */
package com.transsion.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.transsion.json.annotation.JsonConverter;
import com.transsion.updater.UpdateInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    static class Base {
        public String imei = "35";
    }

    /**
     * Serialized, this yields the keys imei, pwds and accountType: password is renamed by its tag,
     * testVar is left out and the private field is included.
     */
    static class Body extends Base {
        @JsonConverter(tag = "pwds")
        public String password = "hash";
        @JsonConverter(enabled = false)
        public String testVar = "test";
        private int accountType = 3;
    }

    @Test
    public void requestBodyKeepsSuperclassFieldsRenamesTagsAndSkipsDisabled() throws Exception {
        JSONObject json = new JSONObject(JsonMapper.toJson(new Body()));

        assertEquals("35", json.getString("imei"));
        assertEquals("hash", json.getString("pwds"));
        assertEquals(3, json.getInt("accountType"));
        assertFalse(json.has("password"));
        assertFalse(json.has("testVar"));
    }

    @Test
    public void responseFillsPrivateFields() {
        // UpdateInfo's values are checked through its getters, one for each JSON key of the same
        // name.
        UpdateInfo info = JsonMapper.fromJson("{\"updateType\":2,\"updateMinVer\":1,\"updateMaxVer\":9,\"updateFreq\":3}", UpdateInfo.class);

        assertEquals(2, info.getUpdateType());
        assertEquals(1, info.getUpdateMinVer());
        assertEquals(9, info.getUpdateMaxVer());
        assertEquals(3, info.getUpdateFreq());
    }
}
