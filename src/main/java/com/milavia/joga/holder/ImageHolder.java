/*
 * Holds the check box, image and mask view of one image cell. They are found once at construction,
 * so each rebinding of the recycled cell reuses them.
 */
package com.milavia.joga.holder;

import android.view.View;
import android.widget.CheckBox;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;

public class ImageHolder extends BaseViewHolder {
    public CheckBox checkBox;
    public TRImageView imageView;
    public View maskView;

    public ImageHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.image_check);
        imageView = itemView.findViewById(R.id.image_view);
        maskView = itemView.findViewById(R.id.image_mask);
    }
}
