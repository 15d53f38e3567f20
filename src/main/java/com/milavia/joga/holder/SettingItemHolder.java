/*
 * Caches the root, icon, title and red dot of one settings row. Because root comes from an id
 * looked up inside the item, it may be a child of itemView rather than itemView itself.
 */
package com.milavia.joga.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.joga.R;

public class SettingItemHolder extends BaseViewHolder {
    public View root;
    public ImageView icon;
    public TextView title;
    public View redDot;

    public SettingItemHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.setting_item);
        icon = itemView.findViewById(R.id.setting_icon);
        title = itemView.findViewById(R.id.setting_title);
        redDot = itemView.findViewById(R.id.setting_dot);
    }
}
