/*
 * Collects device and app facts for reporting: version name and code, language, SIM country, a
 * persisted random device id, the advertising id and a foreground check. The advertising id is
 * cached in the static gaid field. fetchGaid fills that field and getGaid reads it, so getGaid
 * returns an empty string until a fetch succeeds. The device id is created once and then reused
 * through SpUtils.
 */
package com.milavia.components.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.milavia.components.log.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo2 {

  public static boolean initialized = false;

  private final static String TAG = DeviceInfo2.class.getSimpleName();

  /**
   * Starts empty and is only overwritten by a non-blank id, so a failed fetch keeps the last good
   * value.
   */
  public static String gaid = "";

  private static String channel;

  public static void setChannel(String statChannel) {
    channel = statChannel;
  }

  public static String getStoreName() {
    return "GP";
  }

  /**
   * Returns null when the app's own package cannot be resolved.
   */
  public static String getAppVersionName(Context context) {
    PackageManager manager = context.getPackageManager();
    PackageInfo info = null;
    try {
      info = manager.getPackageInfo(
          context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    if (info == null) {
      return null;
    }
    String versionName = info.versionName;
    return versionName;
  }

  public static String getAppVersionCode(Context context) {
    PackageManager manager = context.getPackageManager();
    PackageInfo info = null;
    try {
      info = manager.getPackageInfo(
          context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    if (info == null) {
      return null;
    }
    String versionCode;
    // From Android P the long version code is used, which also carries any major version bits;
    // older releases read the int field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      versionCode = String.valueOf(info.getLongVersionCode());
    } else {
      versionCode = String.valueOf(info.versionCode);
    }
    return versionCode;
  }


  public static String getLanguage2() {
    Locale locale = Locale.getDefault();
    return locale.getLanguage();
  }


  public static String getSimCountry(Context context) {
    TelephonyManager tm =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String simCountry = "";
    if (tm != null) {
      simCountry = tm.getSimCountryIso();
    }
    // Falls back to the default locale's country when there is no telephony service or the SIM
    // reports no country. The two sources may differ in letter case.
    if (StringUtils2.isBlank(simCountry)) {
      simCountry = Locale.getDefault().getCountry();
    }
    return simCountry;
  }


  /**
   * Generates a random UUID only when none is stored and persists it, so later calls return the
   * same id. On failure it returns an empty string without storing anything.
   */
  public static String getOrCreateDeviceId() {
    String uuid = SpUtils.getUuid();
    if (StringUtils2.isBlank(uuid)) {
      try {
        uuid = UUID.randomUUID().toString();
        SpUtils.setUuid(uuid);
      } catch (Exception e) {
        e.printStackTrace();
        Logger.logException(e);
        uuid = "";
      }
    }
    return uuid;
  }

   public static String fetchGaid(final Context context){
     try {
       // AdvertisingIdClient blocks and refuses to run on the main thread. The exception is
       // caught, so a call from the main thread just leaves gaid unchanged.
       String tempGaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
       if(!StringUtils2.isBlank(tempGaid)){
         gaid = tempGaid;
       }
     } catch (Exception e) {
       e.printStackTrace();
     }
     Log.i(TAG,"getGAID " + gaid);
     return gaid;
   }

  public static String getGaid() {
    return gaid;
  }


  /**
   * is application in foreground
   */
  public static boolean isAppInForeground(Context context) {
    boolean isForeground = false;
    // On API 19 and below this always returns false.
    if (Build.VERSION.SDK_INT > 19) {
      if (context != null) {
        ActivityManager mActivityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> appTasks = mActivityManager.getAppTasks();
              if (appTasks != null && appTasks.size() > 0) {
                int size = 0;

                // Sums activity counts across the app's own tasks and stops at the first task that
                // has any activity. The result is true if any task of the app holds an activity.
                for (int i = 0; i < appTasks.size(); ++i) {
                  size += appTasks.get(i).getTaskInfo().numActivities;
                  if (size > 0) {
                    isForeground = true;
                    break;
                  }
                }
               }
          } else {
            // Before Android M it inspects only the single top running task.
            List<ActivityManager.RunningTaskInfo> tasks =
                mActivityManager.getRunningTasks(1);
            if (null != tasks
                && tasks.size() > 0
                && tasks.get(0).numActivities > 0) {
              isForeground = true;
            }
          }
        }
      }
    }
    return isForeground;
  }
}
