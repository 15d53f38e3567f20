/*
 * Holds a text row's layout, label and selected icon, all looked up once at construction. The
 * layout is found by the id cp inside the item view.
 */
package com.milavia.joga.holder;

import android.view.View;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.joga.R;

public class TextItemHolder extends BaseViewHolder {
    public View itemLayout;
    public TextView textView;
    public View selectedIcon;

    public TextItemHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.cp);
        textView = itemView.findViewById(R.id.text_item);
        selectedIcon = itemView.findViewById(R.id.text_selected);
    }
}
