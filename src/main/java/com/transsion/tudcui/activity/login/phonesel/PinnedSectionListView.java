package com.transsion.tudcui.activity.login.phonesel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the topmost section in view while that section's rows
 * scroll under it. Header rows are those whose view type the adapter reports as pinned.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int section = getChildCount() > 0 ? findSection(getFirstVisiblePosition()) : -1;
        if (section < 0) {
            return;
        }
        if (section != pinnedPosition) {
            pinnedView = getAdapter().getView(section, pinnedView, this);
            int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getChildAt(0).getHeight(), MeasureSpec.EXACTLY));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        canvas.save();
        canvas.translate(getListPaddingLeft(), getListPaddingTop());
        pinnedView.draw(canvas);
        canvas.restore();
    }

    /** The position of the header of the section that holds the given position, or -1. */
    int findSection(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof PinnedSectionListAdapter) {
            for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
                if (((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(i))) {
                    return i;
                }
            }
        }
        return -1;
    }
}
