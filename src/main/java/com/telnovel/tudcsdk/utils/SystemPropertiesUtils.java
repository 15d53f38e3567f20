/*
 * Reads an Android system property by reflection on the hidden SystemProperties class and returns
 * defaultValue whenever the lookup fails.
 */
package com.telnovel.tudcsdk.utils;

import java.lang.reflect.Method;

public class SystemPropertiesUtils {

    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                // get is static, so the receiver passed to invoke is ignored.
                value = (String) (get.invoke(c, key, defaultValue));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Throwable ex) {

        }
        return value;
    }
}
