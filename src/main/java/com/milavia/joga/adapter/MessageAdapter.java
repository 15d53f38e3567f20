/*
 * Binds a list of notification messages to MessageHolder rows. Each row always gets its avatar,
 * name and unread mark, and then a switch on msgType chooses which of the badge, cover image,
 * article text, comment text and follow button appear. Comment rows get freshly built constraint
 * params from applyCommentLayout, while the other types edit the existing params through
 * resetAvatarLayout. The views that show it carry the row position as a tag, so a single shared
 * click listener can find the entry. A payload bind refreshes only the unread mark and the follow
 * button.
 */
package com.milavia.joga.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.milavia.components.entry.TRMessageEntry;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.FollowManager;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.joga.R;
import com.milavia.joga.holder.MessageHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseRecyclerAdapter {
    private Context context;
    private View.OnClickListener onItemClickListener;
    /**
     * Held by reference: setMessages does not copy the list, and a null list counts as zero rows.
     */
    private List<TRMessageEntry> messages = new ArrayList<>();
    private boolean hideUnread = false;
    /**
     * Stays null when the gk dimension is 0 or less. The same options are passed to every
     * setImageUrl call, for covers as well as avatars.
     */
    private ResizeOptions avatarResizeOptions;

    /**
     * Instances are made only through create.
     */
    private MessageAdapter(Context context) {
        super(context);
        this.context = context;
        final int size = context.getResources().getDimensionPixelOffset(R.dimen.gk);
        if (size > 0) {
            avatarResizeOptions = new ResizeOptions(size, size);
        }
    }

    public static MessageAdapter create(Context context) {
        return new MessageAdapter(context);
    }

    public void setMessages(List<TRMessageEntry> messages) {
        this.messages = messages;
    }

    public void setOnItemClickListener(View.OnClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    @Override
    protected int getDataItemCount() {
        return this.messages != null ? this.messages.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dh, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        // An empty payload list means a full rebind. Any payload instead updates just the unread
        // mark and follow state, and every other view keeps what the last full bind set.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        MessageHolder h = (MessageHolder) holder;
        TRMessageEntry t = messages.get(position);

        h.unreadMark.setVisibility(
                t.msgStatus == 2 || hideUnread ? View.GONE : View.VISIBLE
        );

        // Follow state is read from FollowManager by user id on each bind, so a payload refresh
        // picks up follow changes made elsewhere.
        int followStatus = FollowManager.getFollowedStatus(t.userEntry.getUserId());
        com.milavia.joga.view.FollowButtonHelper.getInstance().setFollowState(
                followStatus,
                h.followButton
        );

    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The position is used directly as the index into messages.
        TRMessageEntry entry = messages.get(position);
        MessageHolder holder = (MessageHolder) viewHolder;
        // Root, avatar, follow button and cover carry the position as a tag for the shared
        // onItemClickListener.
        holder.root.setTag(position);
        holder.root.setOnClickListener(onItemClickListener);
        holder.avatar.setDefaultImg(R.drawable.ne, R.drawable.ne);
        holder.avatar.setImageUrl(avatarResizeOptions, entry.userEntry.getUserAvatar());
        holder.avatar.setCircle();
        holder.avatar.setTag(position);
        holder.avatar.setOnClickListener(onItemClickListener);

        holder.nameText.setText(entry.userEntry.getUserName());

        // The mark is hidden when msgStatus is 2 or when hideUnread is set, and shown otherwise.
        holder.unreadMark.setVisibility(
                entry.msgStatus == 2 || hideUnread ? View.GONE : View.VISIBLE
        );

        // A msgType that matches none of the cases leaves the badge, cover, texts and follow
        // button as the reused holder last showed them.
        switch (entry.msgType) {
            case "follow":
                // Logged on every bind of a follow row, including rebinds while scrolling.
                com.milavia.joga.analytics.events.MiscEvents.logEvent("notice_page_follow_show");
                resetAvatarLayout(holder);
                holder.badgeIcon.setVisibility(View.GONE);

                holder.articleText.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.commentText.setVisibility(View.GONE);
                holder.tipsText.setText(entry.msgTips);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(entry.msgTime);

                holder.followButton.setVisibility(View.VISIBLE);
                // Alpha and tag are set again on each bind because the holder may have been reused
                // from another row.
                holder.followButton.setAlpha(1.0f);
                holder.followButton.setTag(position);

                int followStatus = FollowManager.getFollowedStatus(entry.userEntry.getUserId());
                com.milavia.joga.view.FollowButtonHelper.getInstance().setFollowState(
                        followStatus,
                        holder.followButton
                );

                holder.followButton.setOnClickListener(onItemClickListener);

                break;
            case "like_article":
                resetAvatarLayout(holder);

                //图文
                if ("image-text".equals(entry.articleType)) {
                    holder.articleText.setVisibility(View.GONE);
                    holder.coverImage.setVisibility(View.VISIBLE);
                    holder.coverImage.setDefaultImg(R.drawable.nl, R.drawable.nl);
                    holder.coverImage.setImageUrl(avatarResizeOptions, entry.articleImage);
                    holder.coverImage.setRectRadius(CommonUtils.dpToPx(context, 2.0F));
                    holder.coverImage.setTag(position);
                } else if ("text".equals(entry.articleType)) {
                    holder.coverImage.setVisibility(View.INVISIBLE);
                    holder.articleText.setVisibility(View.VISIBLE);
                    holder.articleText.setText(entry.articleContent);
                }

                holder.badgeIcon.setVisibility(View.GONE);
                holder.followButton.setVisibility(View.GONE);
                holder.commentText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(entry.msgTime);
                holder.tipsText.setText(entry.msgTips);


                break;
            case "like_video":
                resetAvatarLayout(holder);

                // The badge appears only on the two video types, like_video and comment_video.
                holder.badgeIcon.setVisibility(View.VISIBLE);

                holder.articleText.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverImage.setDefaultImg(R.drawable.nl, R.drawable.nl);
                holder.coverImage.setRectRadius(CommonUtils.dpToPx(context, 2.0F));
                holder.coverImage.setImageUrl(avatarResizeOptions, entry.videoImage);

                holder.followButton.setVisibility(View.GONE);
                holder.commentText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(entry.msgTime);

                holder.coverImage.setTag(position);
                holder.tipsText.setText(entry.msgTips);
                break;
            case "comment_article":
                //图文 评论
                applyCommentLayout(holder);

                holder.badgeIcon.setVisibility(View.GONE);
                holder.followButton.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(entry.msgTime);
                holder.commentText.setVisibility(View.VISIBLE);
                holder.commentText.setText(entry.commentContent);
                holder.tipsText.setText(entry.msgTips);

                // The cover-or-text choice matches like_article, but here both views have already
                // been pinned to the top of sq by applyCommentLayout.
                if ("image-text".equals(entry.articleType)) {
                    holder.coverImage.setVisibility(View.VISIBLE);
                    holder.articleText.setVisibility(View.GONE);
                    holder.coverImage.setDefaultImg(R.drawable.nl, R.drawable.nl);
                    holder.coverImage.setImageUrl(avatarResizeOptions, entry.articleImage);
                    holder.coverImage.setRectRadius(CommonUtils.dpToPx(context, 2.0F));
                    holder.coverImage.setTag(position);
                } else if ("text".equals(entry.articleType)) {
                    holder.coverImage.setVisibility(View.INVISIBLE);
                    holder.articleText.setVisibility(View.VISIBLE);
                    holder.articleText.setText(entry.articleContent);
                }
                break;
            case "comment_video":
                //视频 评论
                applyCommentLayout(holder);

                holder.articleText.setVisibility(View.GONE);

                holder.followButton.setVisibility(View.GONE);

                holder.badgeIcon.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.commentText.setVisibility(View.VISIBLE);

                holder.coverImage.setDefaultImg(R.drawable.nl, R.drawable.nl);
                holder.coverImage.setImageUrl(avatarResizeOptions, entry.videoImage);
                holder.coverImage.setRectRadius(CommonUtils.dpToPx(context, 2.0F));
                holder.coverImage.setTag(position);
                holder.timeText.setText(entry.msgTime);
                holder.commentText.setText(entry.commentContent);
                holder.tipsText.setText(entry.msgTips);
                break;
        }
    }

    /**
     * Changes the existing params in place, touching only topToTop and bottomToBottom. setLayoutParams is still needed
     * so the change is applied to the view.
     */
    private void resetAvatarLayout(MessageHolder holder) {
        // A constraint value of 0 is ConstraintLayout's PARENT_ID. Constraining top and bottom to
        // the parent centres the view vertically. Size, margins and start/end constraints stay as
        // the current params have them, including those from an earlier applyCommentLayout on a
        // reused holder.
        ConstraintLayout.LayoutParams avatarLp = (ConstraintLayout.LayoutParams) holder.avatar.getLayoutParams();
        avatarLp.topToTop = 0;
        avatarLp.bottomToBottom = 0;
        holder.avatar.setLayoutParams(avatarLp);
        //reset image layout
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.coverImage.getLayoutParams();
        params.topToTop = 0;
        params.bottomToBottom = 0;
        holder.coverImage.setLayoutParams(params);
        //reset text layout
        ConstraintLayout.LayoutParams textLp = (ConstraintLayout.LayoutParams) holder.articleText.getLayoutParams();
        textLp.topToTop = 0;
        textLp.bottomToBottom = 0;
        holder.articleText.setLayoutParams(textLp);
    }

    /**
     * Builds new params on every call. The avatar gets a fixed g7 square, and the cover and
     * article text get gs squares. All three set topToTop to R.id.sq.
     */
    private void applyCommentLayout(MessageHolder holder) {
        // The new params carry no bottomToBottom, so the view hangs from the top of sq instead of
        // centring. A value of 0 in startToStart or endToEnd ties the view to the parent, with an
        // fc margin on that side.
        ConstraintLayout.LayoutParams avatarLp = new ConstraintLayout.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.g7),
                context.getResources().getDimensionPixelOffset(R.dimen.g7));
        avatarLp.topToTop = R.id.sq;
        avatarLp.startToStart = 0;
        avatarLp.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.fc);
        holder.avatar.setLayoutParams(avatarLp);

        //set image layout
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.gs),
                context.getResources().getDimensionPixelOffset(R.dimen.gs)
        );
        params.topToTop = R.id.sq;
        params.endToEnd = 0;
        params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.fc);
        holder.coverImage.setLayoutParams(params);

        //set text layout
        ConstraintLayout.LayoutParams textLp = new ConstraintLayout.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.gs),
                context.getResources().getDimensionPixelOffset(R.dimen.gs)
        );
        textLp.topToTop = R.id.sq;
        textLp.endToEnd = 0;
        textLp.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.fc);
        holder.articleText.setLayoutParams(textLp);
    }
}
