/*
 * Sends analytics events to Firebase Analytics through one static instance, which init must set
 * before any logging call. Public calls take a varargs list of strings and either split it into an
 * event name plus key-value parameters, or join it with underscores into one "action" value under
 * a fixed event name. Every event passes through recordEvent before Firebase logs it.
 */
package com.milavia.components.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    /**
     * Set only by init; every logging path reads it without a null check, so logging before init
     * throws a NullPointerException.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setUserProperty("TRModel", Build.MODEL);// 机型作自定义参数上报

        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
            // If the manifest has no meta-data, metaData is null and this line throws; the catch
            // logs it and init still goes on to set the model property.
            Object channel = metaData.get("CHANNEL");
            if (channel != null) {
                channel.toString();
            }
        } catch (Exception e) {
            Log.e("TRCoreAnalytics", "initAnalytics", e);
        }

        String model = Build.MODEL;
        firebaseAnalytics.setUserProperty("TRModel", model);//机型作自定义参数上报
    }

    private static void sendEvent(@NonNull String event, Bundle params) {
        recordEvent(event, params);
        firebaseAnalytics.logEvent(event, params);
    }

    static void recordEvent(String event, Bundle params) {

    }

    /**
     * 单个事件上报（eventId+eventData）
     *
     * @param eventId   事件id
     * @param eventData 事件action
     */
    private static void logCategory(@NonNull String eventId, @Nullable String eventData) {
        Bundle bundle = new Bundle();
        bundle.putString("action", eventData);
        sendEvent(eventId, bundle);
    }

    /**
     * 多个事件组合上报（eventId+eventData+eventId+eventData...）
     *
     * @param splitUpload true时分拆上报（eventId+key+value+key+value...）,
     *                    false时单个事件上报（eventId+eventData）
     * @param datas       可用分拆（key+value+key+value...）
     */
    public static void logCategories(boolean splitUpload, @Nullable String... datas) {
        if (splitUpload) {
            Bundle bundle = new Bundle();
            // The first non-null value becomes the event name and the remaining values fill the
            // bundle as key-value pairs.
            String key = putCategoryPairs(bundle, datas);
            sendEvent(key, bundle);
        } else {
            logCategory("others_category", joinCategory(datas));
        }
    }

    /**
     * http请求事件上报
     *
     * @param datas 可用分拆（key+value+key+value...）
     */
    public static void logHttpCategory(@Nullable String... datas) {
        // One call yields two events: the split event named by the first value, then the whole
        // joined string under http_category.
        logCategories(true, datas);

        String httpCategory = joinCategory(datas);
        logCategory("http_category", httpCategory);
        Log.i("http_category", httpCategory);
    }

    /**
     * @param datas string array
     * @return 以“_”连接单个value
     */
    @Nullable
    private static String joinCategory(@Nullable String... datas) {
        String result = null;
        // A null varargs array throws here; an empty one returns null.
        for (String data : datas) {
            // For example, {"a", "b", "c"} gives "a_b_c".
            result = (result == null ? data : (result + "_" + data));
        }
        return result;
    }

    /***
     * 将格式为：String-String-String-String-String-String-...
     * 的变参参数值中第一个非空值返回，其后的参数值以两两一组放进bundle，作为 Key-Value
     *
     * @param bundle bundle
     * @param datas 事件id及Key-Value的多个参数值
     * @return 返回其中的第一个非空参数值
     */
    @Nullable
    @SuppressWarnings("SameParameterValue")
    private static String putCategoryPairs(@NonNull Bundle bundle, @Nullable String... datas) {
        String key = null;
        String first = null;
        // Trace with {"ev", "time", "0-3s", "code"}: "ev" sets first; "time" becomes key; "0-3s"
        // is put under "time" and clears key; "code" becomes key but no value follows, so an odd
        // trailing key is dropped. Reassigning data to first keeps first fixed once set, so the
        // result is "ev".
        for (String data : datas) {
            if (first != null) {
                if (key == null) {
                    key = data;
                } else {
                    bundle.putString(key, data);
                    key = null;
                }
                data = first;
            }
            first = data;
        }
        return first;
    }

}
