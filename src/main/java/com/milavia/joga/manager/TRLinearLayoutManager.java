/*
 * Adds nothing to LinearLayoutManager; the one-argument constructor gives a vertical, non-reversed
 * list.
 */
package com.milavia.joga.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class TRLinearLayoutManager extends LinearLayoutManager {
    public TRLinearLayoutManager(Context context) {
        super(context);
    }
}
