/*
 * A RecyclerView that adds nothing: its three constructors each pass their arguments to the base
 * class, so it can be built in code or inflated from a layout.
 */
package com.milavia.core.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TRRecycleView extends RecyclerView {

    public TRRecycleView(Context context) {
        super(context);
    }

    public TRRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
