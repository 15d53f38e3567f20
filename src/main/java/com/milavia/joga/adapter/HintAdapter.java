/*
 * Shows a post feed with one header row above the posts that carries a short-lived hint. Posts are
 * created and bound by the inherited createPostHolder and bindPost, and the header's holder is
 * kept in a field once it is bound. showHint stores a state and a count, redraws the header
 * through updateHint, and schedules hideRunnable, which after hideDelayMs sets state back to 0 and
 * collapses the row. A hint requested before the header has been bound is dropped.
 */
package com.milavia.joga.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.joga.R;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.view.TRPLVideoTextureView;

public class HintAdapter extends PostFeedAdapter {


    public static class HintViewHolder extends BaseViewHolder {

        public TextView hintText;

        public HintViewHolder(View itemView) {
            super(itemView);
            hintText = itemView.findViewById(R.id.lm);
        }
    }

    /**
     * 0 hides the hint, 1 shows the fixed f2 text, and 2 shows hintFormat filled with count. Any
     * other positive value shows the row and leaves its text as it was.
     */
    private int state;
    private int count;
    private HintViewHolder holder;
    private String hintFormat;
    private int hideDelayMs = 3000;

    /**
     * Handler() binds to the looper of the thread that builds the adapter, so hideRunnable runs on
     * that thread.
     */
    private Handler handler = new Handler();

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (holder != null) {
                // Clearing state makes a later rebind of the header stay hidden as well.
                state = 0;
                setHintVisible(false);
            }
        }
    };
    private int hintMargin;

    public HintAdapter(DisplayMetrics mMetrics, TRPLVideoTextureView.PlayerStatusListener listener) {
        super(mMetrics, listener);
        hintFormat = TRApplication.getInstance().getString(R.string.f3);
        hintMargin = TRApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.fm);
    }

    @Override
    protected int getDataItemCount() {
        return entries.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return createPostHolder(parent);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPost(holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HintViewHolder(inflater.inflate(R.layout.d0, parent, false));
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Stored so that showHint and hideRunnable can reach the header; each rebind replaces it.
        this.holder = (HintViewHolder) holder;
        updateHint();
    }

    private void updateHint() {
        if (holder != null) {
            setHintVisible(state > 0);
            if (state == 1) {
                holder.hintText.setText(R.string.f2);
            } else if (state == 2) {
                holder.hintText.setText(String.format(hintFormat, count));
            }
        }
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    public void showHint(int state, final int count) {
        if (holder != null) {
            this.state = state;
            this.count = count;

            updateHint();

            // Removing the pending hide first restarts the timer. Calls at 0 ms and at 2000 ms
            // hide the row at 5000 ms, not at 3000 ms.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, hideDelayMs);
        }
    }

    /**
     * Changes both visibility and size. A visible row wraps its content at full width, and a
     * hidden row is GONE at 0×0. setLayoutParams re-applies the edited params.
     */
    private void setHintVisible(boolean visible) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (visible) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        holder.itemView.setLayoutParams(layoutParams);
    }
}
