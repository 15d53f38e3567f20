/*
 * Judges each gesture from its moves after touch down; once a drag is sideways, the refresh layout
 * stops intercepting for the rest of that gesture so the child pager keeps it.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SwipeRefreshLayout that leaves sideways drags to the ViewPager inside it.
 */
public class TRVpSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Where the gesture's down event landed; moves are measured from here.
     */
    private float startX;
    private float startY;
    /**
     * Latched true at the first sideways move and cleared only on the next down.
     */
    private boolean dragging;

    public TRVpSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TRVpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares total travel since down: dx 12 and dy 5 is sideways and not
                // intercepted; dx 3 and dy 10, or an equal split, goes to super.
                if (dragging || Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
                    dragging = true;
                    return false;
                }
                break;
        }
        // Down also reaches super, so SwipeRefreshLayout records its own start point for a later
        // vertical pull.
        return super.onInterceptTouchEvent(ev);
    }
}
