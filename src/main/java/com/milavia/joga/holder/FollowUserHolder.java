package com.milavia.joga.holder;

import android.view.View;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;

public class FollowUserHolder extends BaseViewHolder {
    public TRImageView avatarView;
    public View clickArea;
    public TextView nameView;
    public TextView descView;
    public TextView followButton;

    public FollowUserHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.hv);
        clickArea = itemView.findViewById(R.id.n6);
        nameView = itemView.findViewById(R.id.user_name);
        descView = itemView.findViewById(R.id.user_desc);
        followButton = itemView.findViewById(R.id.q3);
    }
}
