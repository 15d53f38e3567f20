package com.milavia.joga.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a click that comes within the interval of the last accepted one. Users override
 * onDebouncedClick or onSingleClick (the same hook under two names).
 */
public class DebouncedClickListener implements View.OnClickListener {
    private final long interval;
    private long lastClickTime = -1;

    public DebouncedClickListener() {
        this(500);
    }

    public DebouncedClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }

    public void onDebouncedClick(View v) {
        onSingleClick(v);
    }

    public void onSingleClick(View v) {
    }
}
