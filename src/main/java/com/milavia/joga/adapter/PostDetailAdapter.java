/*
 * Shows one post in full as a header row followed by its comments, reusing PostFeedAdapter's post
 * binding for the header. The post and the comment list are supplied through setPost and
 * setComments. getEntry always answers with that post, so bindPost renders it whatever position it
 * is asked for. The header then adjusts the follow button, removes the text line cap, shows the
 * larger of the server comment count and the loaded list size, and reveals an empty-comments
 * container when the list is empty. Each comment row binds avatar, name, text and a UTC day, and
 * passes avatar clicks to the listener given to the constructor.
 */
package com.milavia.joga.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.entry.TRVideoCommentEntry;
import com.milavia.components.log.Logger;
import com.milavia.components.api.ApiRequests;
import com.milavia.joga.R;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.analytics.events.SimpleEvents;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.holder.CommentViewHolder;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.view.TRPLVideoTextureView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 文件名称: PostDetailAdapter
 * 功能描述: 帖子详情adapter
 */
public class PostDetailAdapter extends PostFeedAdapter {
    /**
     * Built from the activity rather than the application context behind the parent's inflater,
     * and used only for the header layout.
     */
    private LayoutInflater inflater2;
    /**
     * Starts empty so the count and bind methods work before setComments; the list passed to
     * setComments is kept by reference, not copied.
     */
    private List<TRVideoCommentEntry> comments = new ArrayList<>();
    private TRPostContentEntry post;
    private View.OnClickListener headerClickListener;
    /**
     * Points at the most recently created or bound header holder; it is reassigned in both
     * onCreateHeaderViewHolder and onBindHeaderViewHolder.
     */
    private CommentHeaderViewHolder viewHolder;
    private final SimpleDateFormat outputFormat;
    private final SimpleDateFormat inputFormat;
    private CommentAdapter.OnCommentClickListener commentClickListener;

    /**
     * Both formats read and print only the day. Input is parsed as midnight UTC and printed in UTC
     * as well, so the shown day is the same in every device zone.
     */
    public PostDetailAdapter(TRBaseActivity activity, TRPLVideoTextureView.PlayerStatusListener videoListener, int type, CommentAdapter.OnCommentClickListener commentClickListener) {
        super(activity.displayMetrics, videoListener);
        this.inflater2 = LayoutInflater.from(activity);
        outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.commentClickListener = commentClickListener;
    }

    /**
     * Also sets the base clickListener, which bindPost attaches to the avatar, name, action areas
     * and item view of the header.
     */
    public void setHeaderClickListener(View.OnClickListener clickListener) {
        super.setClickListener(clickListener);
        headerClickListener = clickListener;
    }

    public void setPost(TRPostContentEntry post) {
        this.post = post;
    }

    /**
     * Only the reference changes here; callers must notify the adapter themselves.
     */
    public void setComments(List<TRVideoCommentEntry> comments) {
        this.comments = comments;
    }

    /**
     * Exactly one header row holds the post, and with no footer the comment rows follow it
     * directly.
     */
    @Override
    protected int getHeaderCount() {
        return 1;
    }

    private TRVideoCommentEntry getComment(int position) {
        return comments != null ? comments.get(position) : null;
    }


    @Override
    protected int getFooterCount() {
        return 0;
    }

    /**
     * Adds the container that onBindHeaderViewHolder shows only when there are no comments.
     */
    public class CommentHeaderViewHolder extends PostViewHolder {
        public RelativeLayout container;

        public CommentHeaderViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.k_);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater2.inflate(R.layout.av, parent, false);
        viewHolder = new CommentHeaderViewHolder(view);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Comment rows use the parent's inflater and are inflated against parent without
        // attaching, so the row layout's root params apply.
        return new CommentViewHolder(inflater.inflate(R.layout.dp, parent, false));
    }

    @Override
    protected TRPostContentEntry getEntry(int position) {
        return post;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TRPostContentEntry item = getEntry(position);
        // bindPost runs first and hides followView; the checks below then decide its visibility
        // for this screen.
        bindPost(holder, position);

        viewHolder = (CommentHeaderViewHolder) holder;
        // The follow button is hidden only for the signed-in user's own post; a missing author or
        // a blank author id leaves it visible.
        if (item != null && item.getUserEntry() != null && !TextUtils.isEmpty(item.getUserEntry().getUserId())) {
            if (item.getUserEntry().getUserId().equals(UserSession.getUserId())) {
                viewHolder.followView.setVisibility(View.GONE);
            } else {
                viewHolder.followView.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.followView.setVisibility(View.VISIBLE);
        }
        // Removes the three- or seven-line cap that bindContent applied, so the detail header
        // shows the whole text.
        viewHolder.contentText.setMaxLines(Integer.MAX_VALUE);
        String commentCount = "";
        // Shows whichever count is larger, replacing the formatted count set by bindPost; e.g. the
        // post reports 5 but 7 comments are loaded, so the text is 7, while 12 reported and 7
        // loaded shows 12.
        if (post.getCommentsCount() > comments.size()) {
            commentCount = commentCount + post.getCommentsCount();
        } else {
            commentCount = commentCount + comments.size();
        }
        viewHolder.commentsText.setText(commentCount);
        if (comments == null || comments.size() == 0) {
            viewHolder.container.setVisibility(View.VISIBLE);
        } else {
            viewHolder.container.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentItemCount() {
        // An empty list gives only the header row, and the header's container then shows the empty
        // state.
        return comments.size();
    }

    @Override
    protected int getHeaderViewType(int position) {
        // The header view type follows the post's data type and falls back to 1 when no post is
        // set.
        return post != null ? post.getDataType() : 1;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommentViewHolder viewHolder = (CommentViewHolder) holder;

        if (comments != null && comments.size() != 0) {
            //如果存在评论数据，则正常显示
            viewHolder.avatarImage.setVisibility(View.VISIBLE);
            viewHolder.userNameText.setVisibility(View.VISIBLE);
            viewHolder.commentText.setVisibility(View.VISIBLE);
            viewHolder.timeText.setVisibility(View.VISIBLE);
            // Unlike in CommentAdapter, the like count and the action view stay hidden in this
            // list.
            viewHolder.likeText.setVisibility(View.GONE);//隐藏点赞
            viewHolder.actionView.setVisibility(View.GONE);
            viewHolder.emptyView.setVisibility(View.GONE);

            final TRVideoCommentEntry comment = getComment(position);
            if (comment != null) {
                viewHolder.avatarImage.setImageUrl(comment.mHeadUrl);
                viewHolder.avatarImage.setDefaultImg(R.drawable.ne, R.drawable.ne);
                viewHolder.avatarImage.setCircle();
                viewHolder.avatarImage.setOnClickListener(view -> {
                    if (commentClickListener != null) {
                        commentClickListener.onCommentClick(view, comment);
                    }
                });
                viewHolder.userNameText.setText(comment.mUserName);
                viewHolder.commentText.setText(comment.mComment);
                viewHolder.timeText.setText(formatTime(comment.mUpdateTime));
                viewHolder.likeText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        SimpleEvents.logEvent("comment_like_click");
                        // Requests the opposite of the current selected state: a selected like
                        // text asks to unlike, an unselected one asks to like.
                        ApiRequests.likeComment(view.getContext(), comment.mCommentId, !viewHolder.likeText.isSelected(), new ActionController() {
                            @Override
                            public void notifyAndReport(ApiResponse response) {
                                super.notifyAndReport(response);
                                // After the base handling, the selected state flips and the shown
                                // number follows it; e.g. text 12 unselected becomes 13 selected,
                                // and 13 selected becomes 12. The text must hold a plain integer
                                // for Integer.parseInt.
                                viewHolder.likeText.setSelected(!viewHolder.likeText.isSelected());
                                if (viewHolder.likeText.isSelected()) {
                                    viewHolder.likeText.setText("" + (Integer.parseInt(viewHolder.likeText.getText().toString()) + 1));
                                } else {
                                    viewHolder.likeText.setText("" + (Integer.parseInt(viewHolder.likeText.getText().toString()) - 1));
                                }
                            }

                            @Override
                            public void report(ApiResponse response) {
                                super.report(response);
                            }
                        });
                    }
                });
            }
        } else {
            //如果没有评论数据，则不显示内容
            viewHolder.avatarImage.setVisibility(View.GONE);
            viewHolder.userNameText.setVisibility(View.GONE);
            viewHolder.commentText.setVisibility(View.GONE);
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.likeText.setVisibility(View.GONE);
            viewHolder.actionView.setVisibility(View.GONE);
            viewHolder.emptyView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Does the same day reformatting as CommentAdapter.formatTime, using this adapter's own UTC
     * formats. Blank input, or text that fails to parse, comes back unchanged, and any time after
     * the day is dropped.
     */
    public String formatTime(String originTime) {
        if (!TextUtils.isEmpty(originTime.trim())) {
            try {
                Date date = inputFormat.parse(originTime);
                String formatTime = outputFormat.format(date);
                originTime = formatTime;
            } catch (ParseException exception) {
                Logger.logDebug("time parse exception");
                exception.printStackTrace();
            }
        }
        return originTime;
    }
}
