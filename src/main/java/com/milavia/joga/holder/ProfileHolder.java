/*
 * Caches the views of a profile header: the avatar and its background, the settings and edit
 * buttons, the following and likes areas, the nickname, count and bio texts, a hint and a divider.
 * The nickname, counts and bio are TextViews so they can take text, while the others are typed
 * only as View. Every lookup runs once in the constructor, and a field stays null when the layout
 * has no view with its id.
 */
package com.milavia.joga.holder;

import android.view.View;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;

public class ProfileHolder extends BaseViewHolder {
    public TRImageView avatar;
    public View avatarBackground;
    public View settingsButton;
    public View followingArea;
    public View likesArea;
    public TextView nicknameText;
    public TextView fansText;
    public TextView followingText;
    public TextView likesText;
    public TextView bioText;
    public View hintView;
    public View editButton;
    public View dividerView;

    public ProfileHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.g7);
        avatarBackground = itemView.findViewById(R.id.profile_avatar_bg);
        settingsButton = itemView.findViewById(R.id.n4);
        followingArea = itemView.findViewById(R.id.n5);
        likesArea = itemView.findViewById(R.id.n7);
        nicknameText = itemView.findViewById(R.id.qe);
        fansText = itemView.findViewById(R.id.profile_fans);
        followingText = itemView.findViewById(R.id.profile_following);
        likesText = itemView.findViewById(R.id.profile_likes);
        bioText = itemView.findViewById(R.id.profile_bio);
        hintView = itemView.findViewById(R.id.profile_hint);
        editButton = itemView.findViewById(R.id.ja);
        dividerView = itemView.findViewById(R.id.profile_divider);
    }
}
