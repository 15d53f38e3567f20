/*
 * Caches the check box, selection mask, thumbnail and duration text of one video cell. The lookups
 * run once in the constructor, so an adapter rebinding recycled cells only touches these fields.
 */
package com.milavia.joga.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;

public class LocalVideoViewHolder extends BaseViewHolder {
    public CheckBox checkBox;
    public View selectedMask;
    public TRImageView thumbnailView;
    public TextView durationView;

    public LocalVideoViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.video_check);
        selectedMask = itemView.findViewById(R.id.video_mask);
        thumbnailView = itemView.findViewById(R.id.video_thumb);
        durationView = itemView.findViewById(R.id.video_duration);
    }
}
