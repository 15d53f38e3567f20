/*
 * Measures with the width spec in both dimensions, so the height spec from the layout is never
 * consulted.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.util.AttributeSet;

import com.milavia.core.view.TRImageView;

/**
 * An image as tall as it is wide.
 */
public class TRSquareImageView extends TRImageView {
    public TRSquareImageView(Context context) {
        super(context);
    }

    public TRSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact 300px width spec makes TRImageView measure the height against that same 300px
        // spec.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
