/*
 * Assembles a TUDCConfigParam describing the device, the app and its storage locations, then keeps
 * the TUDCCenter singleton in a static field for getTUDCInstance. Device details come from
 * OsInfoUtil only when the read-phone-state check passes; otherwise placeholders and Build values
 * are used. The class also implements the midcore HTTP system listener, whose handler only logs
 * each message.
 */
package com.telnovel.tudcsdk.internal;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.constant.BuildApkConfig;
import com.telnovel.tudcsdk.internal.bean.DeviceInfo;
import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpSysListener;
import com.telnovel.tudcsdk.midcore.param.TUDCConfigParam;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.telnovel.tudcsdk.utils.NetWorkUtil;
import com.telnovel.tudcsdk.utils.OsInfoUtil;
import com.telnovel.tudcsdk.utils.AuthUtil;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ClassName: MidCoreWrapper <br/>
 * Description: midcore封装入口 <br/>
 */
public class MidCoreWrapper implements TUDCHttpSysListener {

    private static final String UNKOWN = "unKnow";
    private static final String TAG = MidCoreWrapper.class.getSimpleName();
    private static TUDCCenter mTUDCInstance = null;

    public static void initMidCore(Context ctx) {
        // The imei passed on is always the placeholder constant, never a device identifier.
        initmidCore(ctx, UNKOWN);
    }

    /**
     * Builds the midcore configuration from device info and obtains the TUDCCenter instance.
     *
     * @param ctx
     */
    private static void initmidCore(Context ctx, String imei) {

        DeviceInfo deviceInfo = null;

        // init param of midcore
        TUDCConfigParam param = new TUDCConfigParam();

        // With the permission, mcc, os_version and ua come from the collected device info. Without
        // it, mcc is the placeholder, os_version is "Android;" plus the release string, and ua is
        // the device model.
        if (AuthUtil.hasReadPhoneStatePermissions(ctx)) {
            deviceInfo = OsInfoUtil.buildOsInfo(ctx);
            param.imei = imei;
            param.mcc = deviceInfo.getMcc();
            param.os_version = deviceInfo.getOsVersion();
            param.language = Locale.getDefault().toString();
            param.ua = deviceInfo.getUa();
        } else {
            param.imei = imei;
            param.mcc = UNKOWN;
            param.os_version = "Android;" + Build.VERSION.RELEASE;
            param.language = Locale.getDefault().toString();
            param.ua = Build.MODEL;
        }
        param.app_id = Tudcsdk.getUserApp_Id();
        param.channel = Tudcsdk.getChannelId();
        param.timezone = TimeZone.getDefault().getID();
        // The network type is queried only when the access-network-state check passes; otherwise
        // it is reported as "unknown".
        if (AuthUtil.hasAcceddNetworkStatePersission(Tudcsdk.getApplicationContext())) {
            param.network = NetWorkUtil.getNetType(Tudcsdk.getApplicationContext());
        } else {
            param.network = "unknown";
        }
        param.work_dir = ctx.getFilesDir().getParent();
        // Debug mode is the inverse of the release-signature flag set through
        // Tudcsdk.setIsReleaseSignature.
        param.isdebug = !BuildApkConfig.isReleaseSignature();
        param.work_external_dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ".tudcdb" + File.separator;
        LogUtils.mkdirectory(param.work_external_dir);
        param.sdk_version = "1.0.9_cusv_20171110_10_56";
        // The package named in this comparison always gets the auth UI. Any other host gets it
        // only when Tudcsdk.setToShareTgtByAuthorize(true) was called before initialization.
        if (Tudcsdk.getApplicationContext().getPackageName().equals("com.transsion.tudc")) {
            param.is_tudc = true;
            param.has_auth_ui = true;
        } else {
            param.is_tudc = false;
            param.has_auth_ui = Tudcsdk.getToShareTgtByAuthorizeState();
        }

        File externaldir = ctx.getExternalFilesDir(null);
        // Logs go to the app's external files directory, or to a hidden folder at the external
        // storage root when getExternalFilesDir returns null, for example while shared storage is
        // unavailable.
        if (externaldir != null) {
            param.log_dir = externaldir.getAbsolutePath() + File.separator;
        } else {
            param.log_dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + ".tudc" + File.separator;
        }

        mTUDCInstance = TUDCCenter.getInstance();
    }

    /**
     * 全局消息处理
     *
     * @param msg   消息ID
     * @param wParm 参数1
     * @param lParm 参数2
     * @return 是否处理
     */
    @Override
    public boolean TUDCHttpSysMsgProc(int msg, Object wParm, int lParm) {

        // Each message is only logged; returning false reports it as not handled.
        LogUtils.i(TAG, "---msg==" + msg + "----wparam==" + (wParm==null?"null":wParm.toString()) + "---lParam==" + lParm);

        return false;
    }

    /**
     * getTUDCInstance(获取 tudc 对象)
     *
     * @return TUDCCenter
     */
    public static TUDCCenter getTUDCInstance() {
        // Returns null until initMidCore has run at least once.
        return mTUDCInstance;
    }
}
