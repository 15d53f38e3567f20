/*
 * On each launch, stores the current time as the first-start value and stores a last-start time
 * only when none is saved yet. It then records the screen size and, after 500 ms, opens
 * TRMainActivity and closes itself.
 */
package com.milavia.joga.activity;

import android.content.Intent;
import android.os.Bundle;

import com.milavia.components.utils.DeviceInfo2;
import com.milavia.components.utils.SpUtils;
import com.milavia.joga.analytics.events.ActiveEvents;

/**
 * Activity shown at launch. Records start times and the screen size,
 * then opens the main screen after a short delay.
 */
public class TRSplashActivity extends TRBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpUtils.setFirstStart(System.currentTimeMillis());
        // A stored 0 means no last-start time yet; later launches keep the saved value.
        if (SpUtils.getLastStartApp() == 0) {
            SpUtils.setLastStartApp(System.currentTimeMillis());
        }
        logScreenMetrics();
        getWindow().getDecorView().postDelayed(goToMainRunnable, 500);
        ActiveEvents.logEvent("splash_show");
    }

    Runnable goToMainRunnable = new Runnable() {
        @Override
        public void run() {
            goToMain();
        }
    };

    private void logScreenMetrics(){
        // displayMetrics is inherited; the width and height become a string such as "1080*1920"
        // that is passed to setChannel.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        DeviceInfo2.setChannel(width + "*" + height);
    }

    private void goToMain() {
        Intent intent = new Intent();
        intent.setClass(this, TRMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Removing the runnable here and again in onDestroy stops a pending switch to the main
        // screen once the splash is closing.
        getWindow().getDecorView().removeCallbacks(goToMainRunnable);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        getWindow().getDecorView().removeCallbacks(goToMainRunnable);
        super.onDestroy();
    }
}
