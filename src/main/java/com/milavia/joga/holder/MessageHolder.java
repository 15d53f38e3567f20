/*
 * Caches every view of one message row, from the root and avatar to the time text and follow
 * button, all found once in the constructor. Adapters bind each message through these public
 * fields instead of searching the row again.
 */
package com.milavia.joga.holder;

import android.view.View;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;

public class MessageHolder extends BaseViewHolder {
    public View root;
    public TRImageView avatar;
    public TextView nameText;
    public View unreadMark;
    public View badgeIcon;
    public TextView articleText;
    public TRImageView coverImage;
    public TextView commentText;
    public TextView tipsText;
    public TextView timeText;
    /**
     * Typed as a TextView so its label can be set. UserHolder looks up its follow button by the
     * same id, q3, and its avatar by hv.
     */
    public TextView followButton;

    public MessageHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.mo);
        avatar = itemView.findViewById(R.id.hv);
        nameText = itemView.findViewById(R.id.sq);
        unreadMark = itemView.findViewById(R.id.msg_unread);
        badgeIcon = itemView.findViewById(R.id.msg_badge);
        articleText = itemView.findViewById(R.id.msg_article);
        coverImage = itemView.findViewById(R.id.msg_cover);
        commentText = itemView.findViewById(R.id.msg_comment);
        tipsText = itemView.findViewById(R.id.msg_tips);
        timeText = itemView.findViewById(R.id.msg_time);
        followButton = itemView.findViewById(R.id.q3);
    }
}
