/*
 * Maps each adapter position to a header, data or footer slot by counting headers first and then
 * data rows, and splits view types the same way. Header types are encoded downward from
 * TYPE_HEADER and decoded by subtraction, and the footer always uses TYPE_FOOTER. Data types are
 * shifted up by getViewTypeOffset and shifted back before they reach the create hook. Binding
 * skips footer rows, and refreshItem converts a data index back to an adapter position.
 */
package com.milavia.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Header rows, then data rows, then footer rows. Subclasses fill the data rows through one of
 * three sets of hooks (Item, Data or Content names), which fall through to each other; the data
 * hooks get positions within the data. Header view types are kept below TYPE_HEADER and the
 * footer has TYPE_FOOTER, so data view types reach the data hooks as the subclass gave them.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * After adding the offset, a data view type must not be -1 or at most -1000, or it would be
     * routed to the footer or header hook.
     */
    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_HEADER = -1000;

    protected LayoutInflater inflater;

    /**
     * With a null context, inflater stays null and subclasses can't inflate through it.
     */
    public BaseRecyclerAdapter(Context context) {
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }

    protected int getHeaderCount() {
        return 0;
    }

    protected int getFooterCount() {
        return 0;
    }

    /**
     * Default chain: getDataCount calls getDataItemCount, which calls getContentItemCount, which
     * gives 0; overriding any one level is enough.
     */
    protected int getDataCount() {
        return getDataItemCount();
    }

    protected int getDataItemCount() {
        return getContentItemCount();
    }

    protected int getContentItemCount() {
        return 0;
    }

    protected int getHeaderViewType(int position) {
        return 0;
    }

    protected int getDataViewType(int position) {
        return 0;
    }

    protected int getViewTypeOffset() {
        return 0;
    }

    protected RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent, int viewType) {
        return onCreateHeaderViewHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHeaderViewHolder(holder, position);
    }

    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return onCreateDataViewHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        onBindDataViewHolder(holder, position);
    }

    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindContentViewHolder(holder, position);
    }

    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderCount();
        if (position < headers) {
            // Header types must be 0 or more: type 2 becomes -1002, and onCreateViewHolder
            // recovers 2 as -1000 - (-1002).
            return TYPE_HEADER - getHeaderViewType(position);
        }
        // With 2 headers and 5 data rows, positions 7 and up are footers.
        if (position >= headers + getDataCount()) {
            return TYPE_FOOTER;
        }
        // With offset 10 and data type 3, the adapter type is 13, and onCreateViewHolder passes 3
        // back to onCreateItemHolder.
        return getDataViewType(position - headers) + getViewTypeOffset();
    }

    protected int getViewTypeAt(int position) {
        return getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        if (viewType <= TYPE_HEADER) {
            return onCreateHeaderHolder(parent, TYPE_HEADER - viewType);
        }
        return onCreateItemHolder(parent, viewType - getViewTypeOffset());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = getHeaderCount();
        if (position < headers) {
            onBindHeaderHolder(holder, position);
        } else if (position < headers + getDataCount()) {
            onBindItemHolder(holder, position - headers);
        }
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * Same effect as refreshData: every row rebinds.
     */
    public void reload() {
        notifyDataSetChanged();
    }

    /**
     * Rebinds one data row with a payload, which the subclass may use for a partial bind.
     */
    public void refreshItem(int position, Object payload) {
        // position counts data rows, so data row 0 with 2 headers is adapter position 2.
        // RecyclerView's default payload bind ignores the payload and does a full bind unless a
        // subclass overrides it.
        notifyItemChanged(position + getHeaderCount(), payload);
    }

    public void updateItemStatus(int position, String status) {
        // The status text becomes the payload for that row.
        refreshItem(position, status);
    }
}
