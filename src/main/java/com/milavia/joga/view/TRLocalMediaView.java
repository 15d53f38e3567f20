/*
 * Shows local video entries in a four-column grid through one LocalVideoAdapter made in the
 * constructor; item clicks and new data both pass straight to that adapter.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.milavia.components.entry.TRLocalVideoEntry;
import com.milavia.joga.adapter.LocalVideoAdapter;

import java.util.List;

/**
 * The grid of local videos to pick from, led by the camera tile.
 */
public class TRLocalMediaView extends RecyclerView {
    public interface OnClickItemListener {
        void onItemClick(TRLocalVideoEntry entry, int position);
    }

    private final LocalVideoAdapter adapter;

    public TRLocalMediaView(Context context) {
        // Passes null attrs so both constructors build the same grid and adapter.
        this(context, null);
    }

    public TRLocalMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new LocalVideoAdapter(context, true);
        setAdapter(adapter);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        // The listener is handed to the adapter, which holds it; this view keeps no copy.
        adapter.setClickListener(listener);
    }

    public LocalVideoAdapter getLocalMediaAdapter() {
        return adapter;
    }

    public void setDataChange(List<TRLocalVideoEntry> items) {
        adapter.setEntries(items);
        // Rebinds every cell from the new list after the adapter has it.
        adapter.notifyDataSetChanged();
    }

    /**
     * No videos: only the camera tile shows.
     */
    public void setEmptyData(List<TRLocalVideoEntry> items) {
        setDataChange(items);
    }
}
