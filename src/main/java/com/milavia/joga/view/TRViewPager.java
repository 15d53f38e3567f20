/*
 * A single canScroll flag gates both touch entry points; while it is false the ViewPager code
 * never sees touch events.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (pages still change through setCurrentItem).
 */
public class TRViewPager extends ViewPager {
    private boolean canScroll = true;

    public TRViewPager(Context context) {
        super(context);
    }

    public TRViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits before super, so with canScroll false a touch is never taken from the
        // child pages and no drag starts.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so it can go to the parent instead of
        // moving pages.
        return canScroll && super.onTouchEvent(ev);
    }
}
