/*
 * Shows a post feed whose rows are created and bound by the inherited createPostHolder and
 * bindPost. After each bind it hides or shows extra post controls according to a feed type fixed
 * at construction. Types 11 through 15 hide the follow view and comment area, and type 15 also
 * shows the share area.
 */
package com.milavia.joga.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.joga.view.TRPLVideoTextureView;

public class VideoAdapter extends PostFeedAdapter {

    /**
     * Fixed for the adapter's lifetime, since no setter exists.
     */
    private int type;

    public VideoAdapter(DisplayMetrics mMetrics, TRPLVideoTextureView.PlayerStatusListener listener, int type) {
        super(mMetrics, listener);
        this.type = type;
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
        // The visibility pass runs after bindPost, so for types 11 to 15 it overrides whatever
        // bindPost chose for those views.
        bindPost(holder, position);
        updateTypeVisibility((PostViewHolder) holder);
    }

    //根据不同的 feed 类型去调整 view 的显示或隐藏
    private void updateTypeVisibility(PostViewHolder holder) {
        // A type outside 11–15 matches no case, so bindPost's visibility stays as set. Only type
        // 15 sets shareArea here.
        switch (type) {
            case 11:
                holder.followView.setVisibility(View.GONE);
                holder.commentArea.setVisibility(View.GONE);
                break;
            case 12:
                holder.followView.setVisibility(View.GONE);
                holder.commentArea.setVisibility(View.GONE);
                break;
            case 13:
                holder.followView.setVisibility(View.GONE);
                holder.commentArea.setVisibility(View.GONE);
                break;
            case 14:
                holder.followView.setVisibility(View.GONE);
                holder.commentArea.setVisibility(View.GONE);
                break;
            case 15:
                holder.followView.setVisibility(View.GONE);
                holder.commentArea.setVisibility(View.GONE);
                holder.shareArea.setVisibility(View.VISIBLE);
                break;
        }
    }


}
