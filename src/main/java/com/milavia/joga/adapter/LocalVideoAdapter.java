/*
 * Feeds local video items to the shared recycler base, optionally with a camera tile at the first
 * position. With showCamera, setEntries inserts a placeholder camera entry at index 0 of the given
 * list, so positions map straight onto entries: the placeholder is view type 1 and videos are type
 * 2. Selection state comes from the shared SelectionManager, looked up by video path. Binds with
 * payloads refresh only a video row's checkbox and mask, while full binds also load the thumbnail
 * and duration and route taps to the click listener.
 */
package com.milavia.joga.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.components.entry.TRLocalVideoEntry;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.core.holder.BaseViewHolder;
import com.milavia.joga.R;
import com.milavia.joga.holder.LocalCameraViewHolder;
import com.milavia.joga.holder.LocalVideoViewHolder;
import com.milavia.joga.manager.SelectionManager;
import com.milavia.joga.view.TRLocalMediaView;

import java.util.List;

public class LocalVideoAdapter extends BaseRecyclerAdapter {

    private List<TRLocalVideoEntry> entries;
    private Context context;
    private boolean showCamera;
    private TRLocalMediaView.OnClickItemListener clickListener;
    /**
     * Shared selection state, so selections made elsewhere show up here, looked up by video path.
     */
    private final SelectionManager selectionManager = SelectionManager.getInstance();


    public LocalVideoAdapter(Context context, boolean showCamera) {
        super(context);
        this.context = context;
        this.showCamera = showCamera;
    }

    /**
     * The given list itself gains the camera entry, so it must be mutable; each call with
     * showCamera inserts a new placeholder at index 0.
     */
    public void setEntries(List<TRLocalVideoEntry> entries) {
        this.entries = entries;
        if (showCamera) {
            TRLocalVideoEntry cameraItem = new TRLocalVideoEntry();
            cameraItem.setCamera(true);
            this.entries = entries;
            this.entries.add(0, cameraItem);
        }

    }


    public void setClickListener(TRLocalMediaView.OnClickItemListener listener) {
        this.clickListener = listener;
    }


    @Override
    protected int getDataCount() {
        // A null list counts as zero items; with the camera tile the count includes the
        // placeholder.
        return null == entries ? 0 : entries.size();
    }

    /**
     * get video entry
     *
     * @param position
     * @return
     */
    private TRLocalVideoEntry getEntryAt(int position) {
        // Returns null for a missing list or a position at or past the end, so onBindItemHolder
        // can skip absent rows.
        if (entries == null || entries.size() <= position)
            return null;
        return entries.get(position);
    }

    /**
     * get view type
     *
     * @param position
     * @return
     */
    @Override
    public int getDataViewType(int position) {
        int type;
        // With the camera tile, position 0 is type 1 and e.g. position 3 is type 2; without it,
        // every position is type 2.
        if (showCamera && position == 0) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }

    /**
     * get video content
     *
     * @param position
     * @return
     */
    private TRLocalVideoEntry getEntry(int position) {
        // Unlike getEntryAt there is no bounds or null check, so this needs a valid position.
        return entries.get(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.ax, parent, false);
            viewHolder = new LocalCameraViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.d9, parent, false);
            viewHolder = new LocalVideoViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // The base class adds an offset to item view types, so subtracting it recovers 1 or 2.
        int viewType = getItemViewType(position) - getViewTypeOffset();
        // No payloads means a full rebind through the two-argument path.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (viewType == 2) {
            LocalVideoViewHolder selectHeader = (LocalVideoViewHolder) holder;
            String path = getEntry(position).getVideoPath();
            selectHeader.checkBox.setChecked(selectionManager.isSelected(path));
            selectHeader.selectedMask.setVisibility(selectionManager.isSelected(path) ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position) - getViewTypeOffset();
        final TRLocalVideoEntry entry = getEntryAt(position);
        if (viewType == 1) {
            LocalCameraViewHolder cameraHolder = (LocalCameraViewHolder) holder;
            // The camera tap is wired only if a listener is already set at bind time, and it
            // passes the placeholder entry and its position.
            if (clickListener != null) {
                cameraHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(entry, position);
                    }
                });
            }
        } else {
            // A null entry from an out-of-range position leaves the row unbound.
            if (entry != null) {
                final LocalVideoViewHolder viewHolder = (LocalVideoViewHolder) holder;
                //video selected
                String path = entry.getVideoPath();
                viewHolder.checkBox.setChecked(selectionManager.isSelected(path));
                viewHolder.selectedMask.setVisibility(selectionManager.isSelected(path) ? View.VISIBLE : View.GONE);
                //show media
                viewHolder.thumbnailView.setDefaultImg(R.drawable.d6, R.drawable.d6);
                viewHolder.thumbnailView.setImagePath(Uri.parse("file://" + path),
                        context.getResources().getDimensionPixelOffset(R.dimen.eg),
                        context.getResources().getDimensionPixelOffset(R.dimen.ek));
                viewHolder.durationView.setText(entry.getDuration());
                // Taps on the thumbnail send the entry and its adapter position, which includes
                // the camera offset when the tile is shown.
                viewHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(entry, position);
                    }
                });
            }
        }
    }
}
