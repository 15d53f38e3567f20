package com.milavia.joga.view.tablayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.aw;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tab which may be added to a TabLayout.
 *
 */
public final class TabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int tabLayoutRes;

    public TabItem(Context context) {
        this(context, null);
    }


    @SuppressLint("RestrictedApi")
    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pull out the tab icon, text and layout attributes
        aw a = aw.a(context, attrs,
                android.support.design.a.k.TabItem);
        // Attributes are read by index: 2 is the text, 0 the icon and 1 the layout resource, which
        // is 0 when unset.
        text = a.c(2);
        icon = a.a(0);
        tabLayoutRes = a.g(1, 0);
        // All three fields are final, so they can only be set here, before a.a() is called.
        a.a();
    }
}
