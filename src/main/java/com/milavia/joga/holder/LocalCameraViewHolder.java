/*
 * Holds only the clickable area of a camera cell, found once when the holder is created.
 */
package com.milavia.joga.holder;

import android.view.View;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.joga.R;

public class LocalCameraViewHolder extends BaseViewHolder {
    public View clickArea;

    public LocalCameraViewHolder(View itemView) {
        super(itemView);
        clickArea = itemView.findViewById(R.id.camera_item);
    }
}
