/*
 * Reads and writes typed values in private SharedPreferences files of the shared Application. put
 * and read pick the storage call from the value's or default's simple class name (String, Integer,
 * Boolean, Float or Long), and every named getter and setter below goes through them with a fixed
 * file and key. Most settings live in the "user" file, and the push status lives in "push". Values
 * are written with apply, so they reach disk asynchronously.
 */
package com.milavia.components.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavia.components.log.Logger;

public class SpUtils {

    /**
     * A null value is ignored. A value of another type causes nothing to be written, though apply
     * is still called.
     */
    public static void put(String filename, String key, Object value) {
        if (value == null) {
            return;
        }
        String type = value.getClass().getSimpleName();

        // Without a registered Application nothing is stored.
        if (AppHolder.getApplication() != null) {
            SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences(filename, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if ("String".equals(type)) {
                editor.putString(key, (String) value);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) value);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) value);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) value);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) value);
            }
            editor.apply();
        }
    }

    /**
     * Unlike read, this rejects a null default with NullPointerException, and it returns the
     * default whenever read yields null.
     */
    public static Object get(String filename, String key, Object defaultObject) {
        if (defaultObject == null) {
            throw new NullPointerException("default value is null");
        }
        Object object = read(filename, key, defaultObject);
        return object != null ? object : defaultObject;
    }

    /**
     * The default decides both the type that is read and the value returned when the key is
     * missing. The result is null when the default is null, the Application is absent, the type is
     * unsupported, or the read throws, for example when the key holds a value of another type.
     */
    public static Object read(String filename, String key, Object defaultObject) {
        Object o = null;
        if (defaultObject != null) {
            try {
                String type = defaultObject.getClass().getSimpleName();
                if (AppHolder.getApplication() != null) {
                    SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences(filename, Context.MODE_PRIVATE);
                    if (sharedPreferences == null) {
                        return null;
                    }
                    if ("String".equals(type)) {
                        o = sharedPreferences.getString(key, (String) defaultObject);
                    } else if ("Integer".equals(type)) {
                        o = sharedPreferences.getInt(key, (Integer) defaultObject);
                    } else if ("Boolean".equals(type)) {
                        o = sharedPreferences.getBoolean(key, (Boolean) defaultObject);
                    } else if ("Float".equals(type)) {
                        o = sharedPreferences.getFloat(key, (Float) defaultObject);
                    } else if ("Long".equals(type)) {
                        o = sharedPreferences.getLong(key, (Long) defaultObject);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return o;
    }

    public static void setFirstStart(long starttime) {
        // The long is boxed as Long, so it is stored with putLong.
        put("user", "firststart", starttime);
    }

    public static void setTotalNoticeCount(String routePostId, long totalTopicCount) {
        // The key is the route post id followed by a fixed suffix, e.g. id "42" gives
        // "42totalNoticeCount", so each route post keeps its own count.
        put("user", routePostId + "totalNoticeCount", totalTopicCount);
    }

    public static long getTotalNoticeCount(String routePostId) {
        Object totalNoticeCount = read("user", routePostId + "totalNoticeCount", 0L);
        // A null from read becomes 0.
        return totalNoticeCount == null ? 0 : (long) totalNoticeCount;
    }

    public static String getUpdateUrl() {
        // Calls read twice, once for the null check and once for the value.
        return read("user", "updateurl", "") == null ? "" : (String) read("user", "updateurl", "");
    }

    public static void setModified(boolean modified) {
        put("user", "modified", modified);
    }

    public static void setUuid(String uuid) {
        put("user", "uuid", uuid);
    }

    public static String getUuid() {
        return read("user", "uuid", "") == null ? "" : (String) read("user", "uuid", "");
    }

    public static void setFcmRegisterStatus(boolean status) {
        put("push", "fcmregisterstatus", status);
    }

    public static boolean isFcmRegisterStatus() {
        // Returns false when the push flag was never written.
        return (boolean) read("push", "fcmregisterstatus", false);
    }

    public static String getShareDomain() {
        Object shareDomain = read("user", "sharedomain", "");
        return shareDomain == null ? "" : (String) shareDomain;
    }

    public static void setShareDomain(String shareDomain) {
        put("user", "sharedomain", shareDomain);
    }

    public static String getGdprUrl() {
        Object gdprUrl = read("user", "gdprUrl", "");
        return gdprUrl == null ? "" : (String) gdprUrl;
    }

    /**
     * The int is boxed as Integer and stored with putInt, so getLanguage must read it with an
     * Integer default, as it does.
     */
    public static void setLanguage(int language) {
        put("user", "language", language);
    }

    public static int getLanguage() {
        return read("user", "language", 0) == null ? 0 : (int) read("user", "language", 0);
    }

    public static void setSettingUpdater(boolean open) {
        put("user", "setting_updater", open);
    }

    public static boolean isSettingUpdater() {
        // Defaults to true, so this setting counts as on until it is explicitly turned off.
        return (boolean) read("user", "setting_updater", true);
    }

    public static void setSettingActivityUpdater(boolean open) {
        put("user", "setting_activity_updater", open);
    }

    public static boolean isSettingActivityUpdater() {
        // Also defaults to true when never written.
        return (boolean) read("user", "setting_activity_updater", true);
    }

    public static void setPostDownCount(int count) {
        put("user", "post_down_count", count);
    }

    public static int getPostDownCount() {
        return read("user", "post_down_count", 0) == null ? 0 : (int) read("user", "post_down_count", 0);
    }

    public static void setPostShareCount(int count) {
        put("user", "post_share_count", count);
    }

    public static int getPostShareCount() {
        return read("user", "post_share_count", 0) == null ? 0 : (int) read("user", "post_share_count", 0);
    }

    public static void setShowCount(int count) {
        put("user", "show_count", count);
    }

    public static int getShowCount() {
        // The show count starts at 0 until first set.
        return read("user", "show_count", 0) == null ? 0 : (int) read("user", "show_count", 0);
    }

    public static void setLastShowTime(long time) {
        put("user", "last_show_time", time);
    }

    public static long getLastShowTime() {
        // A Long default, 0L, is required here, since the value was stored with putLong.
        Object lastShowTime = read("user", "last_show_time", 0L);
        return lastShowTime == null ? 0 : (long) lastShowTime;
    }

    public static void setLastStartApp(long time) {
        put("user", "last_start_app", time);
    }

    public static long getLastStartApp() {
        Object lastStartApp = read("user", "last_start_app", 0L);
        return lastStartApp == null ? 0 : (long) lastStartApp;
    }

    public static void setFiveStarShow(boolean open) {
        put("user", "five_star_show", open);
    }

    public static boolean isFiveStarShow() {
        // Defaults to false when never written.
        return (boolean) read("user", "five_star_show", false);
    }

    public static void setFiveStarNoAction(boolean noAction) {
        put("user", "five_star_no_action", noAction);
    }

    public static boolean isFiveStarNoAction() {
        // Defaults to false when never written.
        return (boolean) read("user", "five_star_no_action", false);
    }
}
