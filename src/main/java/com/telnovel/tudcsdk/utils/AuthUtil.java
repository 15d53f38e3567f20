/*
 * Holds static argument checks that throw on null, empty or disallowed input, plus probes of the
 * running app's environment. The probes use Tudcsdk's application context and its PackageManager.
 * A companion package counts as present only when it is installed and an activity resolves for its
 * action. The account probe also needs a stored account, and the platform probe needs a signature
 * that matches this app's. sdkInitialized() turns an uninitialized SDK into a
 * TudcsdkNotInitializedException, and the permission helpers compare a permission's state with
 * PERMISSION_GRANTED.
 */
package com.telnovel.tudcsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.TudcsdkException;
import com.telnovel.tudcsdk.TudcsdkNotInitializedException;
import com.velsatec.misdk.account.AccountInfo;
import com.velsatec.misdk.account.UserAccountStore;

import java.util.Collection;

/**
 * TP认证工具类
 * Tudc Util
 */
public final class AuthUtil {
    private static final String TAG = AuthUtil.class.getName();
    public static final long OUTTIME_CLICK_DURATION = 500;

    private static final String NO_READ_PHONE_STATE_PERMISSION_REASON = "No read phone state permissions granted for the app, please add <uses-permission android:name=\"android.permission.READ_PHONE_STATE\" /> to your AndroidManifest.xml.";
    private static final String NO_INTERNET_PERMISSION_REASON = "No internet permissions granted for the app, please add <uses-permission android:name=\"android.permission.INTERNET\" /> to your AndroidManifest.xml.";
    private static final String NO_WRITE_EXTERNAL_PERMISSION_REASON = "No write external permissions granted for the app, please add <uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\" /> to your AndroidManifest.xml.";
    private static final String TUDC_ACTIVITY_NOT_FOUND_REASON = "TudcSdkActivity is not declared in the AndroidManifest.xml, please add com.telnovel.tudcsdk.login.TudcSdkActivity to your AndroidManifest.xml file.";

    private static final String CONTENT_PROVIDER_NOT_FOUND_REASON = "A ContentProvider for this app was not " +
        "set up in the AndroidManifest.xml, please add %s as a provider to your AndroidManifest.xml file.";

    private static long lastClickTimestamp = 0;
    /**
     * The collection checks below call this first, so a null container fails with the argument's
     * name in the message.
     */
    public static void notNull(Object toCheck, String name) {
        if (toCheck == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
    /**
     * Only emptiness is tested here; a null collection fails inside isEmpty() without the named
     * message.
     */
    public static <T> void notEmpty(Collection<T> collection, String name) {
        if (collection.isEmpty()) {
            throw new IllegalArgumentException("Container '" + name + "' cannot be empty");
        }
    }
    /**
     * Stops at the first null met in iteration order; an empty collection passes.
     */
    public static <T> void containsNoNulls(Collection<T> collection, String name) {
        notNull(collection, name);
        for (T item : collection) {
            if (item == null) {
                throw new NullPointerException("Container '" + name + "' cannot contain null values");
            }
        }
    }
    /**
     * Same walk as containsNoNulls, but it also rejects "" with IllegalArgumentException; " "
     * passes because only length 0 is tested.
     */
    public static void containsNoNullOrEmpty(Collection<String> collection, String name) {
        notNull(collection, name);
        for (String item : collection) {
            if (item == null) {
                throw new NullPointerException("Container '" + name + "' cannot contain null values");
            }
            if (item.length() == 0) {
                throw new IllegalArgumentException("Container '" + name + "' cannot contain empty values");
            }
        }
    }
    /**
     * The null check runs first, so a null collection gets the named NullPointerException rather
     * than failing inside notEmpty.
     */
    public static <T> void notEmptyAndContainsNoNulls(Collection<T> collection, String name) {
        containsNoNulls(collection, name);
        notEmpty(collection, name);
    }

    /**
     * <P>检查当前执行线程是否在主线程
     */
    public static void runningOnUiThread() {
        // A worker thread without a looper gets null from myLooper(), which never equals the main
        // looper, so it throws too.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new TudcsdkException("This method should be called from the UI thread");
        }
    }
    public static void notNullOrEmpty(String toCheck, String name) {
        // TextUtils.isEmpty treats both null and "" as empty; whitespace such as " " passes.
        if (TextUtils.isEmpty(toCheck)) {
            throw new IllegalArgumentException("Argument '" + name + "' cannot be null or empty");
        }
    }

    /**
     * <P>帮助方法，用来检查以下参数：
     * <UL>
     * <li>value : 值必须为一组允许值中的一个</li>
     * <li>name : value对应的参数名</li>
     * <li>allowed : 可能允许的value值</li>
     * </UL>
     *
     * @param value : 值必须为一组允许值中的一个
     * @param name : value对应的参数名
     * @param allowed : 可能允许的value值
     * @throws IllegalArgumentException
     *             如果value不是允许的值之一
     */
    public static void oneOf(Object value, String name, Object... allowed) {
        // With no allowed values the loop never runs, so every value, null included, is rejected.
        boolean found = false;
        for (Object obj : allowed) {
            // A null entry matches only a null value, and other entries use equals: oneOf(2, "n",
            // 1, 2) passes, while oneOf(null, "n", 1) throws.
            if ((obj == null) ? (value == null) : obj.equals(value)) {
                found = true;
                break;
            }
        }

        if (!found) {
            throw new IllegalArgumentException("Argument '" + name
                + "' was not one of the allowed values");
        }
    }

    /**
     * <P>当SDK未初始化时抛出异常
     */
    public static void sdkInitialized() {
        if (!Tudcsdk.isInitialized()) {
            throw new TudcsdkNotInitializedException("The SDK has not been initialized, make sure to call TudcSdk.sdkInitialize() first.");
        }
    }

    public static boolean isHiAccountExist() {
        boolean isExist = false;
        // All three steps must hold: the package is installed, an activity answers the account
        // action, and a stored account exists; any miss leaves false.
        if (checkPackage("com.velsatec.mi")) {
            Intent intent = new Intent();
            intent.setAction("com.velsatec.mi.ACCOUNT");
            if (resolveIntent(intent)) {
                if (isLogined()) {
                    isExist = true;
                } else {
                    isExist = false;
                }
            }
        }
        return isExist;
    }
    private static boolean isLogined() {
        // A stored account counts as logged in whenever getAccount() returns non-null; no field of
        // it is checked.
        AccountInfo accountInfo = getAccountInfo(Tudcsdk.getApplicationContext());
        return null != accountInfo;
    }

    private static AccountInfo getAccountInfo(Context context) {
        // Each call builds a new store on the given context.
        UserAccountStore accountStore = new UserAccountStore(context);
        AccountInfo accountInfo = accountStore.getAccount();
        return accountInfo;
    }
    public static boolean checkPackage(String packageName) {
        boolean b = false;
        // A null or empty name returns false without querying PackageManager.
        if(packageName==null||"".equals(packageName))
            return b;
        try {
            // A NameNotFoundException means no match; GET_UNINSTALLED_PACKAGES widens the lookup
            // to packages that were uninstalled but kept their data.
            Tudcsdk.getApplicationContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            b=true;
        } catch (PackageManager.NameNotFoundException e) {
            b=false;
        }
        return b;
    }

    private static boolean resolveIntent(Intent intent) {
        // True when at least one activity matches; callers set only an action, with no category or
        // data.
        return Tudcsdk.getApplicationContext().getPackageManager()
            .resolveActivity(intent, 0) != null;
    }

    public static boolean isTudcExist() {
        boolean isExist = false;
        String selfPackageName = Tudcsdk.getApplicationContext().getPackageName();
        // When the running app is itself the platform package, the result stays false.
        if (!selfPackageName.equals("com.transsion.tudc")) {
            // The platform app counts only when it is signed with this app's key.
            if (checkPackage("com.transsion.tudc") && Tudcsdk.getApplicationContext().getPackageManager()
                .checkSignatures(selfPackageName, "com.transsion.tudc") == PackageManager.SIGNATURE_MATCH) {
                Intent intent = new Intent();
                intent.setAction("com.tudc.platform.PLATFORM_ACTION");
                // The installed, same-signature platform must also expose an activity for its
                // action before it counts.
                if (resolveIntent(intent)) {
                    isExist = true;
                }
            }
        }
        return isExist;
    }

    /**
     * True when the app lacks a permission the SDK needs (INTERNET).
     */
    public static boolean checkPermissions() {
        // Reads the SDK's application context, not a caller's context.
        return !hasPermission(Tudcsdk.getApplicationContext(), android.Manifest.permission.INTERNET);
    }

    public static boolean hasReadPhoneStatePermissions(Context context) {
        return hasPermission(context, android.Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasAcceddNetworkStatePersission(Context context) {
        return hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when this app itself holds the permission, even
        // outside an IPC call.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
