package com.milavia.joga.view.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The design TabLayout with an indicator that can be as wide as the tab's text, and an extra page
 * listener that joins the pager in setupWithViewPager.
 */
public class TabLayout extends android.support.design.widget.TabLayout {
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorWidthWrapContent(boolean wrapContent) {
        setTabIndicatorFullWidth(!wrapContent);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        if (viewPager != null && pageChangeListener != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }
}
