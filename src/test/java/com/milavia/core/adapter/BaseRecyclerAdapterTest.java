/*
 * Checks that BaseRecyclerAdapter sends each adapter position to the header, data or footer hooks,
 * with that section's view type and a position counted within the section. A private subclass
 * fixes one header, two data rows and one footer, and logs every create and bind call it receives
 * into the shared calls list. The single test creates and binds a holder for each position in
 * order, then compares the whole log.
 */
package com.milavia.core.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavia.core.holder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {
    /**
     * Written only by the inner Adapter's hooks and read by the test: create hooks add "header T",
     * "data T" or "footer", and bind hooks add "bind header P" or "bind data P".
     */
    private final List<String> calls = new ArrayList<>();

    /** One header of type 3, two data rows of types 0 and 1 through the "Data" hooks, one footer. */
    private class Adapter extends BaseRecyclerAdapter {
        Adapter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected int getHeaderCount() {
            return 1;
        }

        @Override
        protected int getFooterCount() {
            return 1;
        }

        @Override
        protected int getDataItemCount() {
            return 2;
        }

        @Override
        protected int getHeaderViewType(int position) {
            return 3;
        }

        @Override
        protected int getDataViewType(int position) {
            // Using the data position as the type gives rows 0 and 1 different types, so the log
            // shows which data index produced which type.
            return position;
        }

        /**
         * All three create hooks go through here, so each created holder adds one log entry.
         */
        private RecyclerView.ViewHolder holder(String call) {
            calls.add(call);
            return new BaseViewHolder(new View(RuntimeEnvironment.getApplication()));
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            return holder("header " + viewType);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            return holder("data " + viewType);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
            return holder("footer");
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            calls.add("bind header " + position);
        }

        @Override
        protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            calls.add("bind data " + position);
        }
    }

    @Test
    public void headersDataAndFooterGetTheirOwnHooksTypesAndPositions() {
        Adapter adapter = new Adapter();
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(4, adapter.getItemCount());
        // Position 0 is the header, 1 and 2 are the data rows, and 3 is the footer; each holder is
        // created before it is bound, which sets the log order.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)), position);
        }
        // The expected log needs data binds to arrive as 0 and 1 rather than adapter positions 1
        // and 2. No footer bind appears because this subclass logs none.
        assertEquals("[header 3, bind header 0, data 0, bind data 0, data 1, bind data 1, footer]", calls.toString());
    }
}
