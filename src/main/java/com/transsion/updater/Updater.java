/*
 * Checks for an app update through Firebase Remote Config and prompts by notification or dialog.
 * init stores the application context, queues a parse of the active config and the preferences
 * lookup on a single-thread executor, and registers activity callbacks. The first activity start
 * then queues either a capped config fetch or a direct doUpdate. After a successful fetch, the
 * config is activated and re-parsed on the executor, and doUpdate applies the count, interval and
 * version-range limits, with type 3 exempt from the first two. All state is static and shared, so
 * init must run before anything that reads appContext or prefs.
 */
package com.transsion.updater;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViews;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.transsion.json.JsonMapper;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Updater {

    /**
     * An application context, so this static field keeps no activity alive.
     */
    private static Context appContext = null;

    /**
     * The last started activity, which hosts the dialog types. It is cleared when that same
     * activity stops.
     */
    private static Activity currentActivity = null;
    /**
     * Started minus stopped activities. Zero in onActivityDestroyed means no activity is started.
     */
    private static int startedActivityCount = 0;
    private static UpdateInfo updateInfo = null;
    private static SharedPreferences prefs = null;
    /**
     * Together with fetchDay, this caps fetches per day. The first call on a new day of month sets
     * it to 0, later calls that day add 1, and a call that finds 5 returns. So calls one to five
     * fetch and the sixth does not. Both values live only in memory.
     */
    private static int fetchCount = 0;
    private static int fetchDay = -1;

    /**
     * Lets only the first activity start queue the work. It is reset once no activity remains
     * started.
     */
    private static boolean configFetchStarted = false;
    /**
     * doUpdate returns early while this is true. onActivityDestroyed clears it together with
     * configFetchStarted.
     */
    private static boolean ignoreNextUpdate = false;

    private static UpdateDialog updateDialog = null;

    private static LifecycleCallbacks lifecycleCallbacks;
    /**
     * One worker runs tasks in submission order, so init's task, which sets updateInfo and prefs,
     * finishes before any later task reads them.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void start(Context context) {
        init(context, true);
    }

    /**
     * fetchOnStart decides what the first activity start does: fetch and then update (true), or
     * run doUpdate on the config already active (false). The context's application context must be
     * an Application for the cast below.
     */
    public static void init(Context context, boolean fetchOnStart) {
        appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the currently active values, so config from an earlier run is usable
                // before any new fetch completes.
                updateInfo = fetchUpdateInfo();
                prefs = appContext.getSharedPreferences("__update_settings__", Context.MODE_PRIVATE);
            }
        });
        lifecycleCallbacks = new LifecycleCallbacks(fetchOnStart);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Only unregisters the callbacks. The statics, the executor and any shown dialog stay as they
     * are.
     */
    public static void stop(Context context) {
        if (lifecycleCallbacks != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static boolean isDialogShowing() {
        return (updateDialog != null) && updateDialog.isShowing();
    }

    /**
     * Applies the daily cap, starts an asynchronous fetch and returns. fetchOnStart decides
     * whether doUpdate follows a successful fetch, and failures are only logged.
     */
    @Keep
    public static void doFetchConfig(final boolean fetchOnStart) {
        try {
            Log.i("Updater", "do fetch config start");

            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if (day == fetchDay) {
                fetchCount += 1;
            } else {
                fetchDay = day;
                fetchCount = 0;
            }

            if (fetchCount >= 5) {
                Log.i("Updater", "fetch count exceed max, ignore update, count=" + fetchCount);
                return;
            }

            // The listener, added without an executor, runs on the main thread later. The parsing
            // and doUpdate are queued on the executor instead of running there.
            FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.i("Updater", "get remote config success");
                        // Without activation, getString would keep returning the old values.
                        FirebaseRemoteConfig.getInstance().activateFetched();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // verOld is 0 when nothing was parsed, so any positive updateVer
                                // counts as newer.
                                int verOld = updateInfo == null ? 0 : updateInfo.getUpdateVer();
                                updateInfo = fetchUpdateInfo();
                                if (updateInfo != null) {
                                    // A higher updateVer clears the shown-count, giving the new
                                    // version a fresh quota. With old 3 and new 4 the count is
                                    // removed, while 4 again keeps it.
                                    if (verOld < updateInfo.getUpdateVer()) {
                                        prefs.edit().remove("do_update_times").apply();
                                    }
                                }
                                if (fetchOnStart) {
                                    doUpdate();
                                }
                            }
                        });
                    } else {
                        Log.i("Updater", "remote config fetch failed");
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Updater", "fetch config failed", e);
        }
    }

    /**
     * Returns null when parsing throws or yields null. The text is attached only to a parsed
     * object.
     */
    private static UpdateInfo fetchUpdateInfo() {
        UpdateInfo info = null;
        try {
            String allData = FirebaseRemoteConfig.getInstance().getString("update_all");
            String updateContent = FirebaseRemoteConfig.getInstance().getString("update_content");

            Log.i("Updater", "========= update_all ========");
            Log.i("Updater", allData);
            Log.i("Updater", "========= update_content ========");
            Log.i("Updater", updateContent);

            info = JsonMapper.fromJson(allData, UpdateInfo.class);

            if (info != null) {
                info.setUpdateContent(updateContent);
            }
        } catch (Exception e) {
            Log.e("Updater", e.toString());
        }
        return info;
    }

    /**
     * Checks in order and returns at the first failure: the ignore flag, missing info, the count
     * and interval limits for types other than 3, then the versionCode range. It runs only in
     * executor tasks queued after init's, so prefs is set.
     */
    private static void doUpdate() {
        Log.i("Updater", "do update start");

        if (ignoreNextUpdate) {
            Log.i("Updater", "force ignore next update");
            return;
        }

        if (updateInfo == null) {
            Log.i("Updater", "update info is null, ignore do update");
            return;
        }

        if (updateInfo.getUpdateType() != 3) {
            // With updateFreq 0, the default count of 0 already reaches the limit, so non-forced
            // prompts never show.
            if (prefs.getInt("do_update_times", 0) >= updateInfo.getUpdateFreq()) {
                Log.i("Updater", "update times exceed max, max=" + updateInfo.getUpdateFreq());
                return;
            }

            // 24L makes the product a long, avoiding int overflow. An interval of 3 gives
            // 259,200,000 ms. With no prior prompt, last_notify_time is 0, so the elapsed time
            // counts from the epoch.
            if ((System.currentTimeMillis() - prefs.getLong("last_notify_time", 0))
                    < (updateInfo.getUpdateInterval() * 24L * 60 * 60 * 1000)) {
                Log.i("Updater", "update interval not expired, need " + updateInfo.getUpdateInterval() + " days, now interval =" + (System.currentTimeMillis() - prefs.getLong("last_notify_time", 0)));
                return;
            }
        }

        try {
            int version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
            // The range is inclusive: with min 10 and max 20, versions 10 and 20 pass and 21
            // returns.
            if ((version < updateInfo.getUpdateMinVer()) || (version > updateInfo.getUpdateMaxVer())) {
                Log.i("Updater", "update version not match, min=" + updateInfo.getUpdateMinVer() + ", max=" + updateInfo.getUpdateMaxVer() + ", now=" + version);
                return;
            }

            Log.i("Updater", "start do update");

            switch (updateInfo.getUpdateType()) {
                case 1:
                    Log.i("Updater", "do update, notification type");
                    NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("update", "notification", NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }

                    // NEW_TASK is required to start an activity from the application context.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appContext.getPackageName()));
                    intent.setPackage("com.android.vending");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The same request code and notification id are used on every run, so a new
                    // prompt replaces the earlier notification, and FLAG_UPDATE_CURRENT refreshes
                    // the existing PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 6636321, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    RemoteViews updateRemoteViews = new RemoteViews(appContext.getPackageName(), UpdaterRes.LayoutRes.layout_update_notification);

                    // The cast needs the app icon to load as a BitmapDrawable. Any other drawable
                    // throws ClassCastException, which the outer catch logs, and the counters
                    // below are then left unchanged.
                    Drawable logo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).applicationInfo.loadIcon(appContext.getPackageManager());
                    updateRemoteViews.setImageViewBitmap(UpdaterRes.IdRes.iv_custom_icon, ((BitmapDrawable) logo).getBitmap());
                    updateRemoteViews.setTextViewText(UpdaterRes.IdRes.tv_custom_content, updateInfo.getUpdateContent());

                    Notification.Builder builder = new Notification.Builder(appContext)
                            .setSmallIcon(android.R.drawable.stat_notify_sync)
                            .setAutoCancel(true)
                            .setContent(updateRemoteViews)
                            .setContentIntent(pendingIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder.setChannelId("update");
                    }
                    manager.notify(6636321, builder.build());
                    break;
                case 2:
                case 3:
                    Log.i("Updater", "do update, normal dialog");
                    // Returning here also leaves the shown-count and time unchanged.
                    if (currentActivity == null || currentActivity.isFinishing()) {
                        Log.i("Updater", "activity is finished, ignore");
                        return;
                    }
                    // Captured in a final local because onActivityStopped can null currentActivity
                    // before the posted runnable runs. For the same reason, isFinishing is checked
                    // again on the UI thread.
                    final Activity activity = currentActivity;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.isFinishing()) {
                                return;
                            }
                            updateDialog = new UpdateDialog(activity, updateInfo);
                            updateDialog.show();
                        }
                    });
                    break;
                default:
                    Log.i("Updater", "unknown type=" + updateInfo.getUpdateType());
                    break;
            }

            // Counted once the switch ends, whether a notification was posted, a dialog was only
            // queued, or the type was unknown.
            prefs.edit().putInt("do_update_times", prefs.getInt("do_update_times", 0) + 1).apply();
            prefs.edit().putLong("last_notify_time", System.currentTimeMillis()).apply();
        } catch (Exception e) {
            Log.e("Updater", "do update error", e);
        }
    }

    /**
     * Tracks the current activity and the started count, and queues the update work on the first
     * start after init or after every activity has stopped.
     */
    static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private boolean fetchOnStart = false;

        public LifecycleCallbacks(boolean fetchOnStart) {
            this.fetchOnStart = fetchOnStart;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(final Activity activity) {
            currentActivity = activity;
            if (!configFetchStarted) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // With fetchOnStart false, nothing is fetched, and doUpdate uses the info
                        // parsed in init.
                        if (fetchOnStart) {
                            doFetchConfig(true);
                        } else {
                            doUpdate();
                        }
                    }
                });
                configFetchStarted = true;
            }
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // Cleared only when the stopping activity is the current one, because the next
            // activity's onStart runs before the previous one's onStop and has already replaced
            // it.
            if (currentActivity != null && currentActivity.equals(activity)) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // With no started activity, the next start queues the fetch or update again.
            if (startedActivityCount == 0) {
                configFetchStarted = false;
                ignoreNextUpdate = false;
            }

            try {
                if ((updateDialog != null)) {
                    // When the dialog's context is a ContextThemeWrapper whose base is the
                    // destroyed activity, the reference is dropped so it stops holding that
                    // activity. A failed cast is swallowed below.
                    if (((ContextThemeWrapper) updateDialog.getContext()).getBaseContext().equals(activity)) {
                        updateDialog = null;
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Keep
    public static void gotoGooglePlay() {
        try {
            // Needs appContext from init. If no activity handles the intent, startActivity throws
            // and only a log line results.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appContext.getPackageName()));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("Updater", "goto google play failed");
        }
    }

    @Keep
    public static boolean hasNewVersion() {
        if (updateInfo != null) {
            try {
                int version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
                // Compares only with updateLatestVer and ignores the min/max range and type. The
                // result is false when nothing is parsed or the lookup throws.
                return version < updateInfo.getUpdateLatestVer();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Shows the dialog at once, with no count, interval or version checks and no change to the
     * stored counters. Nothing happens before info has been parsed.
     */
    public static void showUpdateDialog(Context context) {
        if (updateInfo != null) {
            updateDialog = new UpdateDialog(context, updateInfo);
            updateDialog.show();
        }
    }
}
