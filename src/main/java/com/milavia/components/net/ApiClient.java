/*
 * Builds signed requests to a backend and hands them to a RequestDispatcher. Each path through
 * buildQueryString collects a fixed set of device, app and credential parameters. It signs them
 * together with any caller extras, as an MD5 over the sorted key=value pairs plus a salt, and
 * appends them as a URL query. The RequestOptions object is created per client and passed by
 * reference to the dispatcher, so setters called later change what the dispatcher uses.
 * Credentials are static and shared by every ApiClient.
 */
package com.milavia.components.net;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import com.milavia.components.action.ActionController;
import com.milavia.components.api.RequestExecutor;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.DeviceInfo2;
import com.milavia.components.utils.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public class ApiClient {
    private final String apkVersionKey = "apk_v";
    private final String appVersionKey = "app_v";
    private final String brandKey = "brand";
    private final String countryKey = "country";
    private RequestExecutor dispatcher;
    private final String guidKey = "guid";
    private final String langKey = "lang";
    private final String modelKey = "model";
    private final String networkKey = "network";
    private RequestOptions options;
    private final String reqIdKey = "reqId";
    private final String sdkVersionKey = "sdk_v";
    private final String signKey = "sign";
    /**
     * Set through setCredentials and sent with every signed request from any instance, as "" when
     * blank.
     */
    private static String token;
    private static String userId;
    private final String tokenKey = "token";
    private final String userIdKey = "userId";
    /**
     * Holds per-request flags read by the dispatcher and its tasks. RequestDispatcher also uses
     * retryCount as the pool index for POST tasks, so its default of 0 selects the cached pool.
     */
    public class RequestOptions {
        public boolean asyncEnabled = false;
        public boolean cacheEnabled = true;
        public boolean debugOverlay = false;
        public boolean followRedirects = true;
        public boolean forceRefresh = false;
        public boolean ignoreErrors = false;
        public boolean keepAlive = true;
        public boolean logEnabled = false;
        public int retryCount;
        public boolean secureEnabled = true;
        public boolean shouldRetry = true;
        public boolean strictMode = true;
    }

    public ApiClient(boolean debugOverlay) {
        this.options = new RequestOptions();
        this.options.debugOverlay = debugOverlay;
        this.dispatcher = new RequestDispatcher(this.options);
    }

    public ApiClient() {
        this(false);
    }

    public void setEnabled(boolean enabled) {
        this.options.logEnabled = enabled;
    }

    public void setCacheEnabled(boolean enabled) {
        this.options.cacheEnabled = enabled;
    }

    /**
     * Passes the URL through unchanged, with no default parameters or signature.
     */
    public void sendRequest(Context context, String url, ActionController actionController, boolean flag) {
        this.dispatcher.request(context, url, actionController, flag);
    }

    /**
     * The defaults are signed without the body values, since null is passed as extras, and they go
     * in the query. contentValues travel separately to requestWithValues.
     */
    public void sendWithDefaultParams(Context context, String url, ContentValues contentValues, ActionController actionController) {
        this.dispatcher.requestWithValues(context, url + buildQueryString(context, null), contentValues, actionController);
    }

    /**
     * Adds no default parameters or signature; the URL and values go to requestWithValuesRaw as
     * given.
     */
    public void sendRaw(Context context, String url, ContentValues contentValues, ActionController actionController) {
        this.dispatcher.requestWithValuesRaw(context, url, contentValues, actionController);
    }

    public static void cancelRequests(Context context) {
        RequestDispatcher.cancelForActivity(context);
    }

    public static void setCredentials(String newUserId, String newToken) {
        userId = newUserId;
        token = newToken;
    }

    /**
     * Extras are both covered by the signature and appended to the query, and the request goes out
     * through the dispatcher's request method with flag false.
     */
    public void sendWithParams(Context context, String url, ContentValues contentValues, ActionController actionController) {
        String query = buildQueryString(context, contentValues);
        this.dispatcher.request(context, url + query, actionController, false);
    }

    private String buildQueryString(Context context, ContentValues contentValues) {
        StringBuilder query = buildRawQuery(buildDefaultParams(context, contentValues));
        // The result always starts with ? followed by the thirteen default pairs.
        query.insert(0, "?");
        if (contentValues != null) {
            ArrayList list = Collections.list(Collections.enumeration(contentValues.keySet()));
            Collections.sort(list);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                // Extras follow the defaults in key order, e.g. {b=2, a=1} yields
                // "...&sign=...&a=1&b=2". Values are URL-encoded.
                query.append("&").append(key).append("=").append(encodeValue(contentValues.get(key)));
            }
        }
        return query.toString();
    }

    // Hashes all parameters sorted by key, followed by a shared salt.
    private String sign(ContentValues params, ContentValues extraParams) {
        // Works on a copy so the defaults map does not gain the extras. An extra whose key matches
        // a default overrides it in the hash only, not in the default section of the query.
        ContentValues merged = new ContentValues(params);
        if (extraParams != null) {
            merged.putAll(extraParams);
        }
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList keys = Collections.list(Collections.enumeration(merged.keySet()));
        Collections.sort(keys);
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            // Values are hashed as raw strings, not URL-encoded. For two keys, {sdk_v=33, lang=EN}
            // hashes "lang=EN&sdk_v=33&" followed by the salt.
            stringBuilder.append(key).append("=").append(merged.get(key)).append("&");
        }
        stringBuilder.append("YOUR_SIGN_SALT");
        // Stripping %2B, spaces and + means values that differ only in those characters sign
        // identically, e.g. "a b" and "ab".
        return CommonUtils.md5(stringBuilder.toString().replace("%2B", "").replace(" ", "").replace("+", ""));
    }

    private ContentValues buildDefaultParams(Context context, ContentValues extraParams) {
        ContentValues params = new ContentValues();
        params.put("sdk_v", Integer.valueOf(Build.VERSION.SDK_INT));
        params.put("apk_v", DeviceInfo2.getAppVersionName(context));
        params.put("app_v", DeviceInfo2.getStoreName());
        params.put("lang", toUpperOrEmpty(DeviceInfo2.getLanguage2()));
        params.put("brand", toUpperOrEmpty(Build.BRAND));
        params.put("model", toUpperOrEmpty(Build.MODEL));
        params.put("country", toUpperOrEmpty(DeviceInfo2.getSimCountry(context)));
        params.put("network", toUpperOrEmpty(NetworkUtils.getNetworkType(context)));
        params.put("guid", DeviceInfo2.getGaid());
        params.put("userId", nullToEmpty(userId));
        params.put("token", nullToEmpty(token));
        // Six random characters followed by the current time in milliseconds, so the signature
        // changes on every call.
        params.put("reqId", CommonUtils.randomString(6) + System.currentTimeMillis());
        // Put last, so the hash covers every other default but never the sign value itself.
        params.put("sign", sign(params, extraParams));
        return params;
    }

    private StringBuilder buildRawQuery(ContentValues params) {
        // Pairs are written in this fixed order. sdk_v and sign go in without URL-encoding; every
        // other value is encoded.
        return new StringBuilder().append("sdk_v").append("=").append(params.get("sdk_v"))
                .append("&").append("apk_v").append("=").append(encodeValue(params.get("apk_v")))
                .append("&").append("app_v").append("=").append(encodeValue(params.get("app_v")))
                .append("&").append("lang").append("=").append(encodeValue(params.get("lang")))
                .append("&").append("brand").append("=").append(encodeValue(params.get("brand")))
                .append("&").append("model").append("=").append(encodeValue(params.get("model")))
                .append("&").append("country").append("=").append(encodeValue(params.get("country")))
                .append("&").append("network").append("=").append(encodeValue(params.get("network")))
                .append("&").append("guid").append("=").append(encodeValue(params.get("guid")))
                .append("&").append("userId").append("=").append(encodeValue(params.get("userId")))
                .append("&").append("token").append("=").append(encodeValue(params.get("token")))
                .append("&").append("reqId").append("=").append(encodeValue(params.get("reqId")))
                .append("&").append("sign").append("=").append(params.get("sign"));
    }

    private String toUpperOrEmpty(String value) {
        // Blank input becomes "". Upper-casing uses the root locale.
        return StringUtils2.isBlank(value) ? "" : value.toUpperCase(Locale.ROOT);
    }

    /**
     * String.valueOf turns a null value into the text "null", and URLEncoder encodes a space as +.
     */
    private String encodeValue(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Unlike toUpperOrEmpty, this keeps the case; a blank credential is sent as an empty value.
     */
    private String nullToEmpty(String value) {
        return StringUtils2.isBlank(value) ? "" : value;
    }

    public static String getUserId() {
        return userId;
    }
}
