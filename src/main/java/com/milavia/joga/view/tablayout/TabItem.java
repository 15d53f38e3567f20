package com.milavia.joga.view.tablayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.TintTypedArray;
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
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
                new int[]{android.R.attr.icon, android.R.attr.layout, android.R.attr.text});
        // Attributes are read by index: 2 is the text, 0 the icon and 1 the layout resource, which
        // is 0 when unset.
        text = a.getText(2);
        icon = a.getDrawable(0);
        tabLayoutRes = a.getResourceId(1, 0);
        // All three fields are final, so they can only be set here, before a.recycle() is called.
        a.recycle();
    }
}
