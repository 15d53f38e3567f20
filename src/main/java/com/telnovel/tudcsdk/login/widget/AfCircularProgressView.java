package com.telnovel.tudcsdk.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The turning circle shown while a login is under way.
 */
public class AfCircularProgressView extends ProgressBar {
    public AfCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
