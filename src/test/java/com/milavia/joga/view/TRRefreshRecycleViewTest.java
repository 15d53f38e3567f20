/*
 * Checks the paging of TRRefreshRecycleView: scrolling its inner RecyclerView to the bottom asks
 * the load-more listener for a page, and the completion and refresh calls decide whether the next
 * time the bottom is reached asks again.
 */
package com.milavia.joga.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TRRefreshRecycleViewTest {
    /**
     * Number of load-more calls so far, incremented by the listener lambda.
     */
    private final int[] asks = {0};

    @Test
    public void loadMoreAsksOncePerPageAndRefreshResets() {
        TRRefreshRecycleView list = new TRRefreshRecycleView(RuntimeEnvironment.getApplication());
        list.setLoadMoreListener(() -> asks[0]++);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(300, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 300);
        // The view holds its list as a child, so the test finds the RecyclerView among the
        // children and scrolls that.
        RecyclerView rows = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof RecyclerView) rows = (RecyclerView) list.getChildAt(i);
        }

        // 20 rows of 100 px make 2000 px of content in a 300 px window, so a 500 px scroll stays
        // far from the end and must not ask.
        rows.scrollBy(0, 500);
        assertEquals(0, asks[0]);
        scrollToEnd(rows);
        assertEquals(1, asks[0]);
        scrollToEnd(rows);
        assertEquals("no second ask while the page loads", 1, asks[0]);

        // With false as the first argument, paging goes on, so reaching the bottom again asks for
        // the next page.
        list.setLoadMoreComplete(false, true);
        scrollToEnd(rows);
        assertEquals(2, asks[0]);

        list.setLoadMoreComplete(true, true);
        scrollToEnd(rows);
        assertEquals("no ask after the last page", 2, asks[0]);

        list.setRefreshing(true);
        list.setRefreshing(false);
        scrollToEnd(rows);
        assertEquals("a refresh starts paging again", 3, asks[0]);
    }

    /**
     * Scrolling back 200 px before a far forward scroll makes each call move the list and land at
     * the bottom, even when the list is already there.
     */
    private void scrollToEnd(RecyclerView rows) {
        rows.scrollBy(0, -200);
        rows.scrollBy(0, 5000);
    }
}
