package com.milavia.joga.view;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * A link drawn without an underline; a click goes to the listener when one is set.
 */
public class URLSpanNoUnderline extends URLSpan {
    private View.OnClickListener listener;

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        } else {
            super.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
