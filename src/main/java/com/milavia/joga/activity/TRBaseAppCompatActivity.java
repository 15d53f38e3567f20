/*
 * Base for AppCompat screens that sets the creation order: after the display is measured, onCreate
 * calls the subclass's initData, initViews and initListeners in that order, so data is ready
 * before views are built and views exist before listeners are attached. On destroy it clears
 * shared-handler work tagged with this activity and cancels its API requests.
 */
package com.milavia.joga.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.milavia.components.net.ApiClient;
import com.milavia.components.net.RequestDispatcher;

/**
 * BaseAppCompatActivity
 */

public abstract class TRBaseAppCompatActivity extends AppCompatActivity {

    protected String tag = TRBaseAppCompatActivity.class.getName();
    public DisplayMetrics displayMetrics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replaced with the concrete subclass name so log tags identify the actual screen.
        tag = getClass().getName();
        super.onCreate(savedInstanceState);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // savedInstanceState is null on a first launch and holds saved state after recreation, so
        // initData must handle both.
        initData(savedInstanceState);
        initViews();
        initListeners();

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Work queued on the static shared handler with this activity as token is cleared.
        if (RequestDispatcher.mainHandler != null) {
            RequestDispatcher.mainHandler.removeCallbacksAndMessages(this);
        }
        // Runs before super.onDestroy so requests tied to this activity stop before it is torn
        // down.
        ApiClient.cancelRequests(this);
        super.onDestroy();
    }

    /**
     * 初始化data
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);
    /**
     * init views
     */
    protected abstract void initViews();

    /**
     * init listen
     */
    protected abstract void initListeners();

}
