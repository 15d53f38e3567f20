/*
 * Holds the name text and icon of one entry in a share list, both looked up once when the holder
 * is built.
 */
package com.milavia.joga.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.joga.R;

public class ShareAppViewHolder extends BaseViewHolder {
    public TextView appNameView;
    public ImageView iconView;

    public ShareAppViewHolder(View itemView) {
        super(itemView);
        appNameView = itemView.findViewById(R.id.share_app_name);
        iconView = itemView.findViewById(R.id.share_app_icon);
    }
}
