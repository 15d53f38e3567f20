/*
 * Looks up the views of one comment row once, in the constructor, and keeps them in public fields.
 * An adapter can then bind a comment without searching the row again. A field stays null when the
 * row's layout has no view with its id.
 */
package com.milavia.joga.holder;

import android.view.View;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;

public class CommentViewHolder extends BaseViewHolder {
    public TRImageView avatarImage;
    public TextView userNameText;
    public TextView commentText;
    public TextView timeText;
    public TextView likeText;
    public View actionView;
    public View emptyView;

    public CommentViewHolder(View itemView) {
        super(itemView);
        avatarImage = itemView.findViewById(R.id.gi);
        userNameText = itemView.findViewById(R.id.comment_name);
        commentText = itemView.findViewById(R.id.comment_text);
        timeText = itemView.findViewById(R.id.comment_time);
        likeText = itemView.findViewById(R.id.comment_like);
        actionView = itemView.findViewById(R.id.comment_action);
        emptyView = itemView.findViewById(R.id.comment_empty);
    }
}
