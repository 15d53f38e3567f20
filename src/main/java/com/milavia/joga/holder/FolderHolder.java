/*
 * Caches the views of one folder row: name, count, checked mark, cover and the area that takes
 * clicks. They are found once at construction, so each rebinding of the recycled row reuses them.
 */
package com.milavia.joga.holder;

import android.view.View;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;

public class FolderHolder extends BaseViewHolder {
    public TextView nameView;
    public TextView countView;
    public View checkedView;
    public TRImageView coverView;
    public View clickArea;

    public FolderHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.folder_name);
        countView = itemView.findViewById(R.id.folder_count);
        checkedView = itemView.findViewById(R.id.folder_checked);
        coverView = itemView.findViewById(R.id.folder_cover);
        clickArea = itemView.findViewById(R.id.folder_item);
    }
}
