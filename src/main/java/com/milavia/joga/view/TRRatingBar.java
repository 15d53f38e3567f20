/*
 * Draws a horizontal row of star ImageViews configured from styled attributes. The constructor
 * reads the star size, star count, three drawables and the clickable flag, then creates one child
 * per star. setStar paints full, half and empty drawables for a fractional rating. onTouch turns a
 * press on a star into a whole-star rating and reports that number on release through
 * OnRatingChangeListener. The drawable setters affect later setStar calls, while the star size is
 * only read while the constructor builds the children.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milavia.joga.AppStyles;
import com.milavia.joga.R;

import java.math.BigDecimal;

/**
 * @Description: 评分控件
 */
public class TRRatingBar extends LinearLayout implements View.OnTouchListener {

    private int starCount;
    private float starSize;
    private Drawable emptyDrawable;
    private Drawable fillDrawable;
    private Drawable halfDrawable;
    private boolean clickable;
    private OnRatingChangeListener listener;

    public TRRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyles.Styleables.TRRatingBar);
        // Defaults are 20 px per star, 5 stars and clickable true; drawables absent from the
        // attributes come back null.
        starSize = typedArray.getDimension(5, 20.0f);
        starCount = typedArray.getInteger(1, 5);
        emptyDrawable = typedArray.getDrawable(2);
        fillDrawable = typedArray.getDrawable(3);
        halfDrawable = typedArray.getDrawable(4);
        clickable = typedArray.getBoolean(0, true);
        typedArray.recycle();

        for (int i = 0; i < starCount; i++) {
            ImageView imageView = createStarView(context, attrs, i);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnTouchListener(this);
            if (i == 4) {
                imageView.setImageDrawable(this.fillDrawable);
            }
            addView(imageView);
        }
    }

    private ImageView createStarView(Context context, AttributeSet attrs, int i) {
        ImageView imageView = new ImageView(context);
        // Each star is a square of starSize rounded to whole pixels, so 20.4 gives 20x20.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(this.starSize), Math.round(this.starSize));
        // The child at index 4 gets no end margin; every other star gets the R.dimen.f5 margin.
        if (i == 4) {
            layoutParams.setMarginEnd(0);
        } else {
            layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.f5));
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(this.emptyDrawable);
        return imageView;
    }

    /**
     * Example: 3.5 gives filledStars 3 and fraction 0.5, so stars 0 to 2 are full, star 3 is half
     * and star 4 is empty. BigDecimal on the string forms avoids float residue such as 3.7f - 3 =
     * 0.70000005. A rating at or above starCount fills every star and drops the fraction.
     */
    public void setStar(float rating) {
        int filledStars = (int) rating;
        float fraction = new BigDecimal(Float.toString(rating)).subtract(new BigDecimal(Integer.toString(filledStars))).floatValue();
        if (filledStars >= this.starCount) {
            filledStars = this.starCount;
            fraction = 0.0f;
        }
        // A negative rating such as -2.5 casts to -2 and is raised to 0; its fraction is negative,
        // so every star ends up empty.
        if (filledStars < 0.0f) {
            filledStars = 0;
        }
        for (int star = 0; star < filledStars; star++) {
            ((ImageView) getChildAt(star)).setImageDrawable(this.fillDrawable);
        }
        if (fraction > 0.0f) {
            ((ImageView) getChildAt(filledStars)).setImageDrawable(this.halfDrawable);
            // Only the stars after the half star are emptied; the clamp above keeps filledStars
            // below starCount whenever this branch runs.
            for (int star = this.starCount - 1; star >= filledStars + 1.0f; star--) {
                ((ImageView) getChildAt(star)).setImageDrawable(this.emptyDrawable);
            }
            return;
        }
        // A whole rating empties every star from index filledStars to the end, which clears any
        // earlier half star.
        for (int star = this.starCount - 1; star >= filledStars; star--) {
            ((ImageView) getChildAt(star)).setImageDrawable(this.emptyDrawable);
        }
    }

    /**
     * Action 0 is ACTION_DOWN and 1 is ACTION_UP. Pressing the star at index 2 shows 3 stars only
     * when clickable, but releasing always reports 3 to the listener. Returning true consumes each
     * event so that the star receives the matching up event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case 0:
                if (this.clickable)
                    setStar(indexOfChild(view)+1);
                break;
            case 1:
                if (this.listener != null)
                    this.listener.onRatingChanged(indexOfChild(view)+1);
                break;
        }
        return true;
    }


    public void setStarImageSize(float size) {
        this.starSize = size;
    }

    public void setStarEmptyDrawable(Drawable empty) {
        this.emptyDrawable = empty;
    }

    public void setStarFillDrawable(Drawable fill) {
        this.fillDrawable = fill;
    }

    /**
     * Only gates the visual update on press; the listener is still told on release.
     */
    public void setmClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setStarHalfDrawable(Drawable half) {
        this.halfDrawable = half;
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int i);
    }
}
