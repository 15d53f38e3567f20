/*
 * Wraps one SharedPreferences file opened through AppContextHolder's context, so
 * AppContextHolder.init must run before any store is made. getInstance and its aliases get and
 * getStore each build a new wrapper. For a missing key, reads return an empty string or 0.
 */
package com.transsion.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.AppContextHolder;

/**
 * Key-value settings kept in the SharedPreferences file of the given name.
 */
public class ConfigStore {
    private final SharedPreferences preferences;

    private ConfigStore(String name) {
        preferences = AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static ConfigStore getInstance(String name) {
        return new ConfigStore(name);
    }

    public static ConfigStore get(String name) {
        return getInstance(name);
    }

    public static ConfigStore getStore(String name) {
        return getInstance(name);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void put(String key, String value) {
        // apply() makes the value visible to later reads in this process at once and writes it to
        // disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
