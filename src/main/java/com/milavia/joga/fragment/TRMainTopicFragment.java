/*
 * Shows the posts of one topic with its own title bar and back button. The host calls setTopic to
 * give the topic name and id, and fetchData requests that id's list. The name is shown only if it
 * was set before the view was created. The root view is hidden whenever the fragment's menu
 * visibility is turned off.
 */
package com.milavia.joga.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.api.ApiRequests;
import com.milavia.core.event.BusEvent;
import com.milavia.joga.R;
import com.milavia.joga.adapter.HintAdapter;
import com.milavia.joga.adapter.PostFeedAdapter;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.callback.DebouncedClickListener;
import com.squareup.otto.Subscribe;

import java.util.List;

public class TRMainTopicFragment extends TRBasePostFragment {
    private String topicName;
    private int topicId;
    private TextView titleView;
    private ImageView backButton;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Ties the root view's visibility to menu visibility, so a fragment that isn't current
        // takes no space.
        if (getView() != null) getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set here because createAdapter reads activity.displayMetrics.
        activity = (TRBaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        titleView = v.findViewById(R.id.si);
        backButton = v.findViewById(R.id.hb);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The back button closes the host activity; DebouncedClickListener routes the
                // click through onSingleClick.
                TRMainTopicFragment.this.finishHostActivity();
            }
        });
        // This is the only place the title is written, so a name set after view creation is never
        // shown.
        if (!TextUtils.isEmpty(topicName)) {
            titleView.setText(topicName);
        }
        return v;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cx;
    }

    @Override
    protected void initContent() {
        loadData(true, false);
    }

    @Override
    protected PostFeedAdapter createAdapter() {
        return new HintAdapter(activity.displayMetrics, videoEventListener);
    }

    @Override
    protected void onEntriesLoaded(List<TRPostContentEntry> entries) {
        super.onEntriesLoaded(entries);
    }

    @Override
    protected void fetchData() {
        // topicId is 0 unless setTopic was called before loading.
        ApiRequests.fetchTopicList(activity, topicId, page, pageSize, mark, dataCallback);
    }

    /**
     * Call before the view is created so the title can be filled in.
     */
    public void setTopic(String name, int id) {
        topicName = name;
        topicId = id;
    }

    @Override
    @Subscribe
    public void handleEvent(BusEvent event) {
        super.handleEvent(event);
    }

}
