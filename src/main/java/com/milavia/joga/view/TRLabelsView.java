/*
 * Builds one TextView per string from label_item and keeps each label's choice only in that view's
 * selected flag, so no separate list of choices exists. getSelectedLabs reads those flags back,
 * child by child.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milavia.joga.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels in flowing lines; a tap selects or clears one and tells the listener.
 */
public class TRLabelsView extends FlowLayout {
    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    /**
     * Null until set; onClick reads it on each tap, so it may be set before or after setLabels.
     */
    private OnLabelSelectChangeListener listener;

    public TRLabelsView(Context context) {
        super(context);
    }

    public TRLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.listener = listener;
    }

    public void setLabels(List<String> labels) {
        // Clears the old labels first, so a second call replaces them and drops their selection.
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            // Inflated with attachToRoot false so it takes this layout's params without being
            // added twice; the layout's root must be a TextView or the cast fails.
            final TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.label_item, this, false);
            final String text = labels.get(i);
            final int position = i;
            label.setText(text);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles before notifying, so the listener gets the new state: tapping an
                    // unselected label reports isSelect true.
                    label.setSelected(!label.isSelected());
                    if (listener != null) {
                        listener.onLabelSelectChange(label, text, label.isSelected(), position);
                    }
                }
            });
            addView(label);
        }
    }

    public List<String> getSelectedLabs() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TextView, so only views added by setLabels may be children;
            // texts come back in display order, duplicates included.
            TextView label = (TextView) getChildAt(i);
            if (label.isSelected()) {
                selected.add(label.getText().toString());
            }
        }
        return selected;
    }
}
