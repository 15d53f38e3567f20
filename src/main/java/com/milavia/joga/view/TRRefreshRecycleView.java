package com.milavia.joga.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh list: a SwipeRefreshLayout around a vertical RecyclerView. Reaching the last row
 * asks the load-more listener once; it asks again only after setLoadMoreComplete, and never after
 * "no more" until the next refresh.
 */
public class TRRefreshRecycleView extends SwipeRefreshLayout {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public static class ScrollListener extends RecyclerView.OnScrollListener {
    }

    private final RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean noMore;

    public TRRefreshRecycleView(Context context) {
        this(context, null);
    }

    public TRRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setId(View.generateViewId());
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initLayout();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (loadMoreListener != null && adapter != null && !loading && !noMore && !isRefreshing()
                && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            loadMoreListener.onLoadMore();
            loading = true;
        }
    }

    public void initLayout() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Layout hints from the callers; every list here is one vertical column, so they change nothing.
     */
    public void setGirdType(boolean girdType) {
    }

    public void setIsStragedTag(boolean stragedTag) {
    }

    public void setFormTag(boolean formTag) {
    }

    /**
     * The list is at its top when its first shown row sits at the top edge; a hidden row (the hint
     * header, GONE and 0 x 0) isn't shown, so it doesn't keep a pull from refreshing.
     */
    @Override
    public boolean canChildScrollUp() {
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View row = layoutManager.getChildAt(i);
            if (i == 0 && layoutManager.getPosition(row) > 0) {
                return true;
            }
            if (row.getVisibility() != GONE) {
                return row.getTop() < recyclerView.getPaddingTop();
            }
        }
        return false;
    }

    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public RecyclerView.ViewHolder getChildViewHolder(View child) {
        return recyclerView.getChildViewHolder(child);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void setOnScrollListener(ScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetLoadMore();
                listener.onRefresh();
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            resetLoadMore();
        }
        super.setRefreshing(refreshing);
    }

    private void resetLoadMore() {
        loading = false;
        noMore = false;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Ends a load-more; noMore stops further ones until the next refresh.
     */
    public void setLoadMoreComplete(boolean noMore, boolean complete) {
        this.noMore = noMore;
        loading = !complete;
    }

    public void release() {
        recyclerView.clearOnScrollListeners();
        recyclerView.setAdapter(null);
        loadMoreListener = null;
    }
}
