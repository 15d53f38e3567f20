/*
 * Renders video comments as RecyclerView rows showing avatar, user name, text and a day-only date,
 * and shows one empty-state row instead when there are no comments. getContentItemCount and
 * onBindContentViewHolder both use the same null-or-empty test on the comment list, so the single
 * placeholder row and the empty view appear together. Avatar clicks are passed, with the row's
 * comment, to an optional OnCommentClickListener. formatTime rewrites each stored time string with
 * the two UTC day formats built in the constructor.
 */
package com.milavia.joga.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.components.entry.TRVideoCommentEntry;
import com.milavia.components.log.Logger;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.joga.R;
import com.milavia.joga.holder.CommentViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommentAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;
    private List<TRVideoCommentEntry> comments;
    private OnCommentClickListener commentClickListener;

    private SimpleDateFormat outputFormat;
    private SimpleDateFormat inputFormat;

    public interface OnCommentClickListener {
        void onCommentClick(View view, TRVideoCommentEntry comment);
    }

    /**
     * Returns null only when the list itself is null; an index beyond the list still throws from
     * List.get.
     */
    private TRVideoCommentEntry getComment(int position) {
        return comments != null ? comments.get(position) : null;
    }

    @Override
    protected int getContentItemCount() {
        // Null and empty lists both report one item, so the empty-state row from
        // onBindContentViewHolder is shown; e.g. zero comments gives 1, three comments gives 3.
        return comments != null && comments.size() != 0 ? comments.size() : 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created lazily from the first parent's context and reused for later
        // rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Inflating with a null root means the layout_* attributes on the layout's root are not
        // applied to the row.
        View mCommentView = inflater.inflate(R.layout.e4, null);
        CommentViewHolder viewHolder = new CommentViewHolder(mCommentView);
        return viewHolder;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommentViewHolder viewHolder = (CommentViewHolder) holder;

        // This is the same null-or-empty test as getContentItemCount, so the placeholder row
        // always lands in the else branch.
        if (comments != null && comments.size() != 0) {
            //如果存在评论数据，则正常显示
            viewHolder.avatarImage.setVisibility(View.VISIBLE);
            viewHolder.userNameText.setVisibility(View.VISIBLE);
            viewHolder.commentText.setVisibility(View.VISIBLE);
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.actionView.setVisibility(View.VISIBLE);
            viewHolder.emptyView.setVisibility(View.GONE);

            final TRVideoCommentEntry comment = getComment(position);
            if (comment != null) {
                viewHolder.avatarImage.setImageUrl(comment.mHeadUrl);
                viewHolder.avatarImage.setDefaultImg(R.drawable.ne, R.drawable.ne);
                viewHolder.avatarImage.setCircle();
                // The lambda captures this row's comment, and the listener field is read at click
                // time, so a listener set after binding is still used.
                viewHolder.avatarImage.setOnClickListener(view -> {
                    if (commentClickListener != null) {
                        commentClickListener.onCommentClick(view, comment);
                    }
                });
                viewHolder.userNameText.setText(comment.mUserName);
                viewHolder.commentText.setText(comment.mComment);
                viewHolder.timeText.setText(formatTime(comment.mUpdateTime));
            }
        } else {
            //如果没有评论数据，则不显示内容
            viewHolder.avatarImage.setVisibility(View.GONE);
            viewHolder.userNameText.setVisibility(View.GONE);
            viewHolder.commentText.setVisibility(View.GONE);
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.actionView.setVisibility(View.GONE);
            viewHolder.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blank or whitespace-only input is returned unchanged. Otherwise parse reads only the leading
     * year-month-day and ignores any trailing time text, and the result is printed again as
     * year-month-day. On ParseException the original string is returned as is.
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

    /**
     * The day formats of PostDetailAdapter: the day is read and printed in UTC.
     */
    protected CommentAdapter() {
        // The base adapter gets no context here. Because the input and output formats share one
        // pattern and one zone, formatTime turns a parsed day back into exactly that day, whatever
        // the device zone.
        super(null);
        outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
