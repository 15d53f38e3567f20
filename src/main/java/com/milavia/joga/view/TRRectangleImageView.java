/*
 * Clips an image view to a rounded rectangle. draw builds a closed path over the measured size
 * with quadratic corners of borderRadius pixels (12 by default). It draws the normal content into
 * an offscreen layer, then erases everything outside the path with a DST_OUT paint before the
 * layer is merged back. borderRadius is saved and restored with the view state in a Bundle next to
 * the parent's state.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * @Description: 任意大小形状任意大小圆角的ImageView控件
 */

public class TRRectangleImageView extends AppCompatImageView {
    /**
     * Measured in raw pixels, not dp; setBorderRadius does not invalidate, so a new value shows on
     * the next draw.
     */
    private int borderRadius;

    private Paint maskPaint;
    /**
     * Sizes captured in onMeasure shape the path, while the layer bounds use getWidth and
     * getHeight.
     */
    private int viewWidth;
    private int viewHeight;

    public TRRectangleImageView(Context context) {
        super(context);
        initPaint(context);
    }

    public TRRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public TRRectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        borderRadius = 12;
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        System.currentTimeMillis();
        Path path = new Path();
        // Each corner is a quadratic curve whose control point is the true corner; with radius 12
        // on a 200x100 view, the top edge runs from (12,0) to (188,0) and then curves to (200,12).
        path.moveTo(borderRadius, 0);
        path.lineTo(viewWidth - borderRadius, 0);
        path.quadTo(viewWidth, 0, viewWidth, borderRadius);
        path.lineTo(viewWidth, viewHeight - borderRadius);
        path.quadTo(viewWidth, viewHeight, viewWidth - borderRadius, viewHeight);
        path.lineTo(borderRadius, viewHeight);
        path.quadTo(0, viewHeight, 0, viewHeight - borderRadius);
        path.lineTo(0, borderRadius);
        path.quadTo(0, 0, borderRadius, 0);

        // The offscreen layer makes DST_OUT erase only this view's own pixels, not whatever is
        // drawn behind it.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);

        // INVERSE_WINDING fills the area outside the path, so drawing the path covers just the
        // four corner regions.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        // DST_OUT clears the destination wherever the mask paints, leaving the corners
        // transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(path, maskPaint);

        // Restoring composites the layer, now with cut corners, onto the real canvas.
        canvas.restoreToCount(saveCount);
        // Cleared so the shared paint is not left in DST_OUT mode.
        maskPaint.setXfermode(null);
    }

    private static final String STATE_INSTANCE = "state_instance";
    private final static String STATE_BORDER_RADIUS = "state_border_radius";

    /**
     * The parent state and the radius travel together in one Bundle, under the two keys above.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
        bundle.putInt(STATE_BORDER_RADIUS, borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable savedState) {
        // Any state that is not a Bundle goes straight to the parent, and the radius keeps its
        // current value.
        if (savedState instanceof Bundle) {
            Bundle bundle = (Bundle) savedState;
            super.onRestoreInstanceState(((Bundle) savedState).getParcelable(STATE_INSTANCE));
            borderRadius = bundle.getInt(STATE_BORDER_RADIUS);

        } else {
            super.onRestoreInstanceState(savedState);
        }
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }
}
