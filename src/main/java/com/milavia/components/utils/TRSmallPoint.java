/*
 * Draws a small filled dot in a fixed square view. init prepares the paint and the pixel sizes,
 * which onMeasure and onDraw both rely on.
 */
package com.milavia.components.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TRSmallPoint extends View {

    private Paint paint;

    private int dotsColor = Color.parseColor("#f74c31");

    private float dotRadiusDp = 3.5F;

    private Context context;
    private int dotSize;
    private int dotRadius;

    public TRSmallPoint(Context context) {
        super(context);
        this.init(context);
    }

    public TRSmallPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public TRSmallPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);

    }

    /**
     * The measured size of 10 dp and the centre offset of 5 dp are computed once; the drawn radius
     * of 3.5 dp is converted on every draw.
     */
    private void init(Context context) {
        this.context = context;
        this.paint = new Paint();
        this.paint.setColor(this.dotsColor);
        this.paint.setAntiAlias(true);
        dotRadius = CommonUtils.dpToPx(this.context, 5F);
        dotSize = CommonUtils.dpToPx(this.context, 10F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centred at (5 dp, 5 dp) with a radius of 3.5 dp, leaving a margin inside
        // the 10 dp square. At density 2 this gives a centre at (10, 10), a radius of 7 and a 20 x
        // 20 view.
        canvas.drawCircle(dotRadius, dotRadius,
            CommonUtils.dpToPx(this.context, this.dotRadiusDp), this.paint);
    }


    public void setDotsColor(int color) {
        this.dotsColor = color;
        // The paint must be updated as well as the field, because onDraw reads only the paint;
        // invalidate schedules the redraw.
        this.paint.setColor(color);
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever the parent allowed, so the view is always dotSize square regardless
        // of layout parameters.
        setMeasuredDimension(dotSize, dotSize);
    }
}
