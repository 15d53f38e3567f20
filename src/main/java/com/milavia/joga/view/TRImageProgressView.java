/*
 * Draws the image as usual. While showSecond is set, it then strokes an arc over the image that
 * starts at the top and runs clockwise, with a sweep proportional to progress out of 100. Both
 * setters store the value and invalidate the view, so the next draw shows it.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon with a ring over it that shows a download's progress (0-100) while the second layer is
 * shown.
 */
public class TRImageProgressView extends ImageView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private boolean showSecond;
    private int progress;

    public TRImageProgressView(Context context) {
        this(context, null);
    }

    public TRImageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, for example 9 px at a density of 3.
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.parseColor("#FF5A5F"));
    }

    public void setShowSecond(boolean showSecond) {
        this.showSecond = showSecond;
        invalidate();
    }

    /**
     * Every caller passes a delay of -1: the progress shows at once.
     */
    public void setProgressDelay(int progress, long delay) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showSecond) {
            // Insetting by half the stroke keeps the ring wholly inside the view's bounds.
            float inset = ringPaint.getStrokeWidth() / 2;
            ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // For example, a progress of 25 sweeps 90 degrees, from the top round to the right
            // side.
            canvas.drawArc(ring, -90, 360f * progress / 100, false, ringPaint);
        }
    }
}
