package com.milavia.components.entry;

import android.graphics.drawable.Drawable;

/**
 * An app that takes a shared text: the activity to start and how it is shown.
 */
public class TRShareAppEntry {
    public String pkgName;
    public String appLauncherClassName;
    public String appName;
    public Drawable icon;

    public String getAppName() {
        return appName;
    }
}
