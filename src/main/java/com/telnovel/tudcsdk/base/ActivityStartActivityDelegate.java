/*
 * Implements StartActivityDelegate by launching through the given Activity, so the result returns
 * to that Activity's onActivityResult with the same request code.
 */
package com.telnovel.tudcsdk.base;

import android.app.Activity;
import android.content.Intent;

public class ActivityStartActivityDelegate implements StartActivityDelegate {
    private final Activity activity;

    public ActivityStartActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
