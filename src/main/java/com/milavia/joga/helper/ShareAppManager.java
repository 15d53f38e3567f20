/*
 * Keeps a process-wide list of apps that can receive a plain-text share, limited to a fixed set of
 * share activities that get local icons and labels. refresh() empties the list at once and starts
 * a background query of the package manager. When the query finishes, filterKnownApps builds the
 * new list, which replaces the field as a whole. Readers get whatever list the field holds at that
 * moment, so they can see an empty list until loading ends.
 */
package com.milavia.joga.helper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;

import com.milavia.components.entry.TRShareAppEntry;
import com.milavia.components.log.Logger;
import com.milavia.joga.R;
import com.milavia.joga.application.TRApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * ShareApp Manager.
 */
public class ShareAppManager {
    private static final String TAG = ShareAppManager.class.getSimpleName();
    /**
     * Volatile because the loader thread assigns it while other threads read it. The list is
     * swapped whole and is not edited after it is published.
     */
    private volatile List<TRShareAppEntry> shareAppList = new ArrayList<>();

    private static volatile ShareAppManager instance;

    /**
     * Returns the live list object. A later refresh assigns a new list, so a list already handed
     * out does not change.
     */
    public List<TRShareAppEntry> getShareAppList() {
        return shareAppList;
    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock give
     * one instance even when threads race on the first call.
     */
    public static ShareAppManager getInstance() {
        if (instance == null) {
            synchronized (ShareAppManager.class) {
                if (instance == null)
                    instance = new ShareAppManager();
            }
        }
        return instance;
    }

    private void runOnLoaderThread(final Runnable r) {
        // Each call starts a new single-use thread with its own looper, and the Handler posts onto
        // that looper.
        final HandlerThread thread = new HandlerThread("share-loader");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        if (thread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The quit sits in finally, so the thread's looper stops even if the task
                        // throws.
                        r.run();
                    } finally {
                        thread.quit();
                    }
                }
            });
        }
    }

    public void refresh() {
        loadTextShareApps();
    }

    /**
     * 发送文本消息的APP列表
     */
    private void loadTextShareApps() {
        Logger.logDebugWithTag(TAG, "initTextPlainShareAppList");
        // The list is replaced by an empty one on the calling thread, and by the loaded one later
        // on the loader thread. Right after refresh() returns, getShareAppList() can be empty.
        shareAppList = new ArrayList<>();
        runOnLoaderThread(new Runnable() {
            @Override
            public void run() {
                // Asks for activities that accept ACTION_SEND with text/plain. MATCH_DEFAULT_ONLY
                // keeps only those registered in the default category.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                List<ResolveInfo> resInfo = TRApplication.getInstance()
                        .getPackageManager()
                        .queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);

                List<TRShareAppEntry> shareAppEntries = new ArrayList<>();
                for (ResolveInfo info : resInfo) {
                    TRShareAppEntry appEntry = new TRShareAppEntry();
                    appEntry.pkgName = info.activityInfo.packageName;
                    appEntry.appLauncherClassName = info.activityInfo.name;
                    shareAppEntries.add(appEntry);

                    // This method has not assigned appName yet at this point, so the log shows the
                    // entry's initial value.
                    Logger.logDebugWithTag("share-debug",
                            "pkgName: " + appEntry.pkgName + "\n appLauncherClassName: " +
                                    appEntry.appLauncherClassName + "\n appName: " + appEntry.appName);
                }

                // The field is assigned only after all the work is done, so readers never see a
                // half-built list.
                shareAppList = filterKnownApps(shareAppEntries);
            }
        });
    }

    /**
     * @param shareAppEntries Need filter apps
     * @return filtered apps
     */
    private List<TRShareAppEntry> filterKnownApps(List<TRShareAppEntry> shareAppEntries) {

        // The result follows the order of this list, not the package manager's order. A name
        // listed first here comes first even if it was resolved last.
        List<String> knownApps = new ArrayList<>();
        knownApps.add(0, "com.whatsapp.ContactPicker");
        knownApps.add(1, "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
        knownApps.add(2, "com.instagram.direct.share.handler.DirectShareHandlerActivity");
        knownApps.add(3, "com.twitter.composer.ComposerActivity");
        knownApps.add(4, "com.twitter.app.dm.DMActivity");
        knownApps.add(5, "com.google.android.apps.plus.GatewayActivityAlias");

        List<TRShareAppEntry> resultApps = new ArrayList<>();

        Resources res = TRApplication.getInstance().getResources();

        // Every entry whose class name matches is taken, so two resolved entries with the same
        // class name both appear. Entries that match no name are dropped.
        for (int i = 0; i < knownApps.size(); i++) {
            for (int j = 0; j < shareAppEntries.size(); j++) {
                if (knownApps.get(i).equals(shareAppEntries.get(j).appLauncherClassName)) {
                    resultApps.add(shareAppEntries.get(j));
                    // The icon and label come from app resources chosen by class name. Two of the
                    // names share one drawable but get separate strings.
                    switch (shareAppEntries.get(j).appLauncherClassName) {
                        case "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias":
                            shareAppEntries.get(j).icon = res.getDrawable(R.drawable.kd);
                            shareAppEntries.get(j).appName = res.getString(R.string.d8);
                            break;
                        case "com.whatsapp.ContactPicker":
                            shareAppEntries.get(j).icon = res.getDrawable(R.drawable.ko);
                            shareAppEntries.get(j).appName = res.getString(R.string.nc);
                            break;
                        case "com.twitter.composer.ComposerActivity":
                            shareAppEntries.get(j).icon = res.getDrawable(R.drawable.kn);
                            shareAppEntries.get(j).appName = res.getString(R.string.m5);
                            break;
                        case "com.twitter.app.dm.DMActivity":
                            shareAppEntries.get(j).icon = res.getDrawable(R.drawable.kn);
                            shareAppEntries.get(j).appName = res.getString(R.string.m6);
                            break;
                        case "com.instagram.direct.share.handler.DirectShareHandlerActivity":
                            shareAppEntries.get(j).icon = res.getDrawable(R.drawable.kf);
                            shareAppEntries.get(j).appName = res.getString(R.string.fd);
                            break;
                        case "":
                            shareAppEntries.get(j).icon = res.getDrawable(R.drawable.ki);
                            break;
                        default:
                            break;
                    }
                    // Removing the match and stepping j back keeps the next entry from being
                    // skipped. It also shrinks the list scanned for later names, and it removes
                    // the matches from the caller's list.
                    shareAppEntries.remove(j);
                    j--;
                }
            }
        }

        return resultApps;
    }


}
