/*
 * Shows one post list whose source is chosen by the "single_data_type" argument: type 1 loads hot
 * posts, type 2 image-text posts and type 3 text posts. The fragment starts with a refresh. An
 * offline refresh shows hint type 1 instead of loading, and each completed load shows hint type 2.
 * Collect clicks also reach TRMainActivity when it hosts the fragment.
 */
package com.milavia.joga.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavia.components.net.NetworkUtils;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.api.ApiRequests;
import com.milavia.core.event.BusEvent;
import com.milavia.joga.adapter.HintAdapter;
import com.milavia.joga.adapter.PostFeedAdapter;
import com.milavia.joga.activity.TRMainActivity;
import com.milavia.joga.application.TRApplication;
import com.squareup.otto.Subscribe;

import java.util.List;

public class TRMainPostListFragment extends TRBasePostFragment {
    private int dataType;
    private HintAdapter postAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments dataType stays 0.
        if (args != null) dataType = args.getInt("single_data_type");
    }

    @Override
    protected void initContent() {
        loadData(true, false);
    }

    @Override
    public void loadData(boolean isRefresh, boolean forceRefresh) {
        if (recycleView == null || loading) return;
        // A refresh while offline shows hint type 1 and stops the spinner; paging loads pass
        // through to the base class.
        if (isRefresh && !NetworkUtils.isNetworkConnected(TRApplication.getInstance())) {
            if (postAdapter != null) postAdapter.showHint(1, pageSize);
            if (recycleView != null) recycleView.setRefreshing(false);
            return;
        }
        super.loadData(isRefresh, forceRefresh);
    }

    @Override
    protected PostFeedAdapter createAdapter() {
        postAdapter = new HintAdapter(activity.displayMetrics, videoEventListener);
        return postAdapter;
    }

    @Override
    protected void fetchData() {
        // Any other type, including the default 0, sends no request.
        if (dataType == 1) {
            ApiRequests.fetchHotList(activity, page, pageSize, mark, dataCallback);
        } else if (dataType == 2) {
            ApiRequests.fetchTypedList(activity, "image-text", page, pageSize, mark, dataCallback);
        } else if (dataType == 3) {
            ApiRequests.fetchTypedList(activity, "text", page, pageSize, mark, dataCallback);
        }
    }

    @Override
    protected void onEntriesLoaded(List<TRPostContentEntry> entries) {
        super.onEntriesLoaded(entries);
        if (postAdapter != null) postAdapter.showHint(2, pageSize);
    }

    @Override
    public int getPlaceholderIcon() {
        return super.getPlaceholderIcon();
    }

    @Override
    @Subscribe
    public void handleEvent(BusEvent event) {
        super.handleEvent(event);
    }

    @Override
    protected void onCollectClick(View view, TRPostContentEntry entry) {
        super.onCollectClick(view, entry);
        // When hosted by the main activity, it also shows the collected post's thumbnail there.
        if (activity instanceof TRMainActivity) {
            ((TRMainActivity) activity).showCollectThumb(entry);
        }
    }

}
