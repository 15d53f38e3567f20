/*
 * Checks that the accessors getInstance, getStore and get of ConfigStore all read and write the
 * private SharedPreferences file named "TUDC".
 */
package com.transsion.core.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void valuesLiveInTudcPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore.getInstance("TUDC").put("TGT", "tgt-1");
        ConfigStore.getStore("TUDC").putString("NAME", "ada");
        ConfigStore.getInstance("TUDC").put("TIME_OFFSET", 42L);

        // Reading the file right after the puts shows that the values are visible at once.
        SharedPreferences prefs = context.getSharedPreferences("TUDC", Context.MODE_PRIVATE);
        assertEquals("tgt-1", prefs.getString("TGT", null));
        assertEquals("ada", prefs.getString("NAME", null));
        assertEquals(42L, prefs.getLong("TIME_OFFSET", 0));

        prefs.edit().remove("TGT").putString("SALT", "s").apply();
        // Changes made directly to the file are seen through ConfigStore, and a removed key reads
        // as an empty string, not null.
        assertEquals("", ConfigStore.get("TUDC").getString("TGT"));
        assertEquals("s", ConfigStore.get("TUDC").getString("SALT"));
    }
}
