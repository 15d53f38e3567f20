/*
 * Changes the text size so the text fits inside the view's padded bounds. A text change restores
 * the size to originalTextSize and marks a resize as pending. setText, setBounds and onLayout
 * (when the layout changed or a resize is pending) call resizeText. resizeText steps the size one
 * pixel at a time, measuring with StaticLayout, then applies the result with the stored line
 * spacing. maxTextSize is reset to originalTextSize on each text change, which caps how far the
 * text can grow.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * TextView that adjusts its text size so that the text fits within its bounds.
 */
public class TRReSizeTextView extends AppCompatTextView {

    /**
     * Set by text and size changes and cleared once resizeText applies a size; it lets onLayout
     * refit even when the bounds did not change.
     */
    private boolean needsResize = false;
    /**
     * Zero or less means no upper cap in findFittingTextSize; resetTextSize sets it to
     * originalTextSize.
     */
    private float maxTextSize = 0;
    /**
     * Lower bound for shrinking; the search starts above it and never steps below it.
     */
    private float minTextSize = 1;

    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingAdd = 0.0f;
    private boolean addEllipsis = true;

    /**
     * Size in pixels that resetTextSize restores; the setTextSize overrides update it.
     */
    private float originalTextSize;

    public TRReSizeTextView(Context context) {
        this(context, null);
    }

    public TRReSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TRReSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        originalTextSize = getTextSize();
        // The spacing from XML is read back here: the parent sets it without always calling
        // setLineSpacing, and the initializers above run after the parent constructor.
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineSpacingAdd = getLineSpacingExtra();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Restoring the base size first means each fit starts from that size instead of from the
        // previous fitted size.
        needsResize = true;
        resetTextSize();
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        super.setText(text, type);
        // Before the first layout, width and height are 0, so resizeText returns early and
        // onLayout performs the fit.
        resizeToFit();
    }

    /**
     * Only flags the change; the actual fit waits for onLayout, where the new bounds are known.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingAdd = add;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    public boolean getAddEllipsis() {
        return addEllipsis;
    }

    /**
     * Uses super.setTextSize so originalTextSize itself is left unchanged.
     */
    public void resetTextSize() {
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxTextSize = originalTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // Limits exclude compound padding, that is the padding plus any compound drawables.
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            // Runs before super.onLayout so the fitted size is in place when the text is laid out.
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Moves the view directly to the given rectangle, truncating each edge to int, then refits at
     * once for the new size.
     */
    public void setBounds(RectF rectf) {
        if (rectf != null) {
            setLeft((int) rectf.left);
            setTop((int) rectf.top);
            setRight((int) rectf.right);
            setBottom((int) rectf.bottom);
            resizeToFit();
        }
    }

    public void resizeToFit() {
        int heightLimit = getHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        int widthLimit = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    public void resizeText(int widthLimit, int heightLimit) {
        CharSequence text = getText();
        // Empty text, a non-positive area or a zero originalTextSize leave the current size as it
        // is.
        if (text == null || text.length() == 0 || heightLimit <= 0 || widthLimit <= 0 || originalTextSize == 0) {
            return;
        }
        final float size = findFittingTextSize(widthLimit, heightLimit, text);
        setTextSizeAndSpacing(size);
        needsResize = false;
    }

    private void setTextSizeAndSpacing(final float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        setLineSpacing(lineSpacingAdd, lineSpacingMultiplier);
    }

    /**
     * Works on a copy of the view's paint so measuring never changes the size being drawn. For
     * example, starting at 20 px with a 100 px height limit: if 20 measures 130 it tries 19, 18
     * and so on until the text fits or minTextSize is reached; if 20 measures 60 it tries 21, 22
     * and so on while each next size is within maxTextSize and still fits. An exact match stops at
     * once.
     */
    private float findFittingTextSize(int width, int maxHeight, final CharSequence text) {
        TextPaint paint = new TextPaint(getPaint());
        float avgTextSize = paint.getTextSize();

        int textHeight = measureTextHeight(text, paint, width, avgTextSize);
        // A starting size already below minTextSize is returned unchanged.
        while (avgTextSize >= minTextSize) {
            if (textHeight > maxHeight) {
                // already at the smallest allowed size, it cannot shrink any further
                if (avgTextSize <= minTextSize) {
                    break;
                }
                // Math.max lets a fractional minimum be reached exactly; with a minimum of 1.5, a
                // size of 2.0 steps to 1.5.
                avgTextSize = Math.max(avgTextSize - 1, minTextSize);
                textHeight = measureTextHeight(text, paint, width, avgTextSize);
            } else if (textHeight < maxHeight) {
                float nextTextSize = avgTextSize + 1;
                if (maxTextSize > 0 && nextTextSize > maxTextSize) {
                    break;
                }
                // If the larger candidate overflows, the loop breaks and keeps the last size that
                // fitted.
                textHeight = measureTextHeight(text, paint, width, nextTextSize);
                if (textHeight > maxHeight) {
                    break;
                }
                avgTextSize = nextTextSize;
            } else {
                break;
            }
        }

        return avgTextSize;
    }

    private int measureTextHeight(final CharSequence text, final TextPaint paint, int width, float textSize) {
        paint.setTextSize(textSize);
        // Measures with the same line spacing as the view, and with includePad true, so the
        // measured height matches what is drawn.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingAdd, true);
        return layout.getHeight();
    }
}
