/*
 * Holds the SDK's process-wide configuration in static fields and exposes it through static
 * getters and setters. sdkInitialize stores the context and callback and marks the SDK
 * initialized. It then fills the app credentials and third-party ids from manifest metadata and
 * starts the midcore wrapper. The app id, key and secret getters reread metadata through
 * AppContextHolder's context while their value is still empty, even if sdkInitialize has not run.
 * Debug, signature and runtime-environment settings are forwarded to BuildApkConfig rather than
 * kept here.
 */
package com.telnovel.tudcsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telnovel.tudcsdk.constant.BuildApkConfig;
import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.utils.AuthUtil;
import com.transsion.core.AppContextHolder;
import com.transsion.core.log.Log2;

public final class Tudcsdk {
    /**
     * Receives the outcome of sdkInitialize; onInitialized is called only on the branch where
     * AuthUtil.checkPermissions() returns false.
     */
    public interface InitializeCallback {

        void onInitialized();

        void onPermissionError(String[] permissions);
    }

    /**
     * Set to true inside sdkInitialize and never reset by this class.
     */
    private static Boolean sdkInitialized = false;
    /**
     * Base added to each CallbackManagerImpl.RequestCodeOffset value to form activity request
     * codes, so Authorize becomes 0xafb0 + 1.
     */
    private static int callbackRequestCodeOffset = 0xafb0;
    private static Context applicationConext;
    /**
     * These start empty, and loadDefaultsFromMetadata fills each one only while it is still empty,
     * so the first non-empty value found is kept.
     */
    private static String mUserApp_Id = "";
    private static String mUserApp_Key = "";
    private static String mUserApp_Secret = "";
    private static String mGoogleServerClientId = "";
    private static String mFaceBookAppId = "";
    private static String mTwitterKey="";
    private static String mTwitterSecret="";
    /**
     * MidCoreWrapper reads this to set has_auth_ui for every host package except the one it
     * compares against.
     */
    private static boolean toShareTgtByAuthorize = false;
    private static boolean allowToLoginByShareTgt = true;
    private static String mChannelId = "";
    private static int  appFrontCount=0;
    private static InitializeCallback mInitializeCallback;
    //test environment
    public static int RUN_ENVIRONMENT_TEST = 0;
    //release environment
    public static int RUN_ENVIRONMENT_PROD = 2;
    //pre-release environment
    public static int RUN_ENVIRONMENT_PRE_PROD = 3;
    //pre-release mutidata  environment
    public static int RUN_ENVIRONMENT_MUTIDATA = 4;
    /**
     * @param ctx application context
     * @param callback notified when initialization succeeded with all permissions granted
     */
    public static synchronized void sdkInitialize(Context ctx, InitializeCallback callback) {

        // The context goes to AppContextHolder first, so the lazy credential getters and the
        // getApplicationContext fallback can reach it.
        AppContextHolder.init(ctx);
        mInitializeCallback = callback;
        applicationConext = ctx;
        sdkInitialized = true;
        AuthUtil.notNull(ctx, "applicationContext");
        // Metadata must be loaded before the midcore starts, because initmidCore reads the app id
        // through getUserApp_Id.
        loadDefaultsFromMetadata(ctx);
        // Both branches start the midcore; they differ only in the messages logged and in whether
        // onInitialized is called.
        if (AuthUtil.checkPermissions()) {
            Log2.info("-sdkInitialize------NOT OK--Leak Permission");
            MidCoreWrapper.initMidCore(ctx);

            Log2.info("-MidCoreInitialize------NOT OK--");

        } else {
            MidCoreWrapper.initMidCore(ctx);

            Log2.info("-sdkInitialize------OK-");
            Log2.info("-MidCoreInitialize------OK");
            if (callback != null) {
                callback.onInitialized();
            }
        }
    }

    /**
     * Load the app id, key, secret and third-party ids from the application metadata.
     */
    static void loadDefaultsFromMetadata(Context context) {
        // A null context, an unknown package name or absent metadata each end the load without
        // error and leave every field unchanged.
        if (context == null) {
            return;
        }
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        if (ai == null || ai.metaData == null) {
            return;
        }
        if (TextUtils.isEmpty(mUserApp_Id)) {
            Object appId = ai.metaData.get("com.telnovel.tudc.APPID");
            // Only String values are taken; an Integer, which is what a numeric literal placed
            // directly in the manifest yields, raises TudcsdkException, and any other type is
            // ignored.
            if (appId instanceof String) {
                mUserApp_Id = (String) appId;
            } else if (appId instanceof Integer) {
                throw new TudcsdkException(
                        "App Ids cannot be directly placed in the manifest." +
                                "They must be placed in the string resource file.");
            }
        }

        if (TextUtils.isEmpty(mUserApp_Key)) {
            Object appKey = ai.metaData.get("com.telnovel.tudc.APPKEY");
            if (appKey instanceof String) {
                mUserApp_Key = (String) appKey;
            } else if (appKey instanceof Integer) {
                throw new TudcsdkException(
                        "App Ids cannot be directly placed in the manifest." +
                                "They must be placed in the string resource file.");
            }
        }
        if (TextUtils.isEmpty(mUserApp_Secret)) {
            Object appSecret = ai.metaData.get("com.telnovel.tudc.APPSECRET");
            if (appSecret instanceof String) {
                mUserApp_Secret = (String) appSecret;
            } else if (appSecret instanceof Integer) {
                throw new TudcsdkException(
                        "App Ids cannot be directly placed in the manifest." +
                                "They must be placed in the string resource file.");
            }
        }
        // The third-party ids are optional, so a non-String value is skipped without an error.
        if (TextUtils.isEmpty(mGoogleServerClientId)) {
            Object clientKey = ai.metaData.get("com.google.server.clientId");
            if (clientKey instanceof String) {
                mGoogleServerClientId = (String) clientKey;
            }
        }
        if(TextUtils.isEmpty(mFaceBookAppId)){
            Object appid = ai.metaData.get("com.facebook.sdk.ApplicationId");
            if (appid instanceof String) {
                mFaceBookAppId = (String) appid;
            }
        }
        if(TextUtils.isEmpty(mTwitterKey)){
            Object tkey = ai.metaData.get("com.twitter.sdk.twitterKey");
            if (tkey instanceof String) {
                mTwitterKey = (String) tkey;
            }
        }
        if(TextUtils.isEmpty(mTwitterSecret)){
            Object tsecret = ai.metaData.get("com.twitter.sdk.twitterSecret");
            if (tsecret instanceof String) {
                mTwitterSecret = (String) tsecret;
            }
        }

    }
    /**
     * Logs a warning whenever it is queried before sdkInitialize has set the flag.
     */
    public static synchronized boolean isInitialized() {
        if (!sdkInitialized){
            Log2.warn("sdkInitialized is false");
        }
        return sdkInitialized;
    }

    public static synchronized void setDebugModel(boolean isDebug) {
        BuildApkConfig.setDebugMode(isDebug);
    }

    public static synchronized void setToShareTgtByAuthorize(boolean toShare) {
        toShareTgtByAuthorize = toShare;
    }

    public static synchronized void setChannelId(String channel) {
        mChannelId = channel;
    }

    public static String getChannelId() {
        return mChannelId;
    }

    public static synchronized void setIsReleaseSignature(boolean state) {
        BuildApkConfig.setIsReleaseSignature(state);
    }

    public static boolean isReleaseSignature() {
        return BuildApkConfig.isReleaseSignature();
    }

    public static synchronized boolean getToShareTgtByAuthorizeState() {
        return toShareTgtByAuthorize;
    }

    public static synchronized void setAllowToLoginBySharedTgt(boolean allowToLogin) {
        allowToLoginByShareTgt = allowToLogin;
    }

    public static boolean getAllowToLoginBySharedTgtStatus() {
        return allowToLoginByShareTgt;
    }

    public static int getCallbackRequestCodeOffset() {
        return callbackRequestCodeOffset;
    }

    public static Context getApplicationContext() {
        // Falls back to AppContextHolder's context when sdkInitialize has not stored one.
        return (applicationConext == null) ? AppContextHolder.getContext() : applicationConext;
    }

    public static String getUserApp_Id() {
        // While the id stays empty, every call repeats the package-manager metadata lookup.
        if (TextUtils.isEmpty(mUserApp_Id)) {
            loadDefaultsFromMetadata(AppContextHolder.getContext());
        }
        return mUserApp_Id;
    }

    public static String getUserApp_Key() {
        if (TextUtils.isEmpty(mUserApp_Key)) {
            loadDefaultsFromMetadata(AppContextHolder.getContext());
        }
        return mUserApp_Key;
    }

    public static String getmUserApp_Secret() {
        if (TextUtils.isEmpty(mUserApp_Secret)) {
            loadDefaultsFromMetadata(AppContextHolder.getContext());
        }
        return mUserApp_Secret;
    }

    /**
     * Unlike the three credential getters, the third-party getters never reload, so they return
     * empty strings until loadDefaultsFromMetadata has run.
     */
    public static String getGoogleServerClientId() {
        return mGoogleServerClientId;
    }
    public static String getFaceBookAppId() {
        return mFaceBookAppId;
    }

    public static String getTwitterKey() {
        return mTwitterKey;
    }

    public static String getTwitterSecret() {
        return mTwitterSecret;
    }

    /**
     * @return the mInitializeCallback
     */
    public static InitializeCallback getInitializeCallback() {
        return mInitializeCallback;
    }

    /**
     * @param env one of RUN_ENVIRONMENT_TEST, RUN_ENVIRONMENT_PROD,
     *            RUN_ENVIRONMENT_PRE_PROD, RUN_ENVIRONMENT_MUTIDATA
     */
    public static void setRuntimeEnvironment(int env) {
        // The value is forwarded unchanged and is not checked against the RUN_ENVIRONMENT
        // constants here.
        BuildApkConfig.setRuntimeEnvironment(env);
    }

    public static int getRuntimeEnvironment() {
        return BuildApkConfig.getServerType();
    }
}
