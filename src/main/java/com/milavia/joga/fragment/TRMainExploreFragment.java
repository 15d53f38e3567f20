/*
 * Shows a feed of posts from the ranking request, plus topics and recommended users that are
 * requested each time feed entries arrive. Both side lists are parsed from the data.list of their
 * responses and pushed into one ExplorePageAdapter. The adapter is built once; its callbacks open
 * the recommendation or topic screens for a result, and the feed is redrawn when they return.
 * setMenuVisibility hides the root view whenever the fragment is not menu-visible, and collect
 * clicks also show a thumbnail on the main activity when hosted there.
 */
package com.milavia.joga.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionController;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.entry.TRRecommendEntry;
import com.milavia.components.entry.TRTopicEntry;
import com.milavia.components.net.ApiResponse;
import com.milavia.core.event.BusEvent;
import com.milavia.joga.R;
import com.milavia.joga.adapter.PostFeedAdapter;
import com.milavia.joga.adapter.ExplorePageAdapter;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.activity.TRMainActivity;
import com.milavia.joga.activity.TRRecommendActivity;
import com.milavia.joga.activity.TRTopicActivity;
import com.milavia.joga.analytics.events.BasicEvents;
import com.milavia.joga.analytics.events.SettingEvents;
import com.milavia.joga.manager.UserSession;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TRMainExploreFragment extends TRBasePostFragment {

    /**
     * Shared request code for the topic and recommendation screens; a result with it, whatever its
     * resultCode, triggers a redraw.
     */
    private static final int REQUEST_EXPLORE_DETAIL = 1;

    private FrameLayout frameContainer;
    private ExplorePageAdapter feedAdapter;
    private LinearLayout emptyLayout;
    private List<TRTopicEntry> topicList = new ArrayList<>();
    /**
     * Sent only with the recommended-user request, so that list asks for up to 1000 entries at
     * once while topics and the feed use the base pageSize.
     */
    private int pageSize2 = 1000;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before the view exists, so the visibility change is skipped until then.
        if (getView() != null)
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity belongs to the base class; the cast means the host must be a TRBaseActivity or
        // this throws ClassCastException.
        activity = (TRBaseActivity) getActivity();
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        frameContainer = (FrameLayout) view.findViewById(R.id.uh);
        emptyLayout = (LinearLayout) view.findViewById(R.id.eg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ct;
    }

    @Override
    protected void initContent() {
        loadData(true, false);
    }

    /**
     * Replaces topicList with the topics in data.list, where data is a JSON string parsed a second
     * time. A parse error ends the loop, yet the entries built before it still reach the adapter;
     * a missing list leaves it empty.
     */
    private ActionController topicListener = new ActionController() {
        @Override
        public void notifyAndReport(ApiResponse apiResponse) {
            super.notifyAndReport(apiResponse);
            topicList.clear();
            try {
                JSONObject js = new JSONObject(apiResponse.asJson().optString("data"));
                JSONArray jsl = js.optJSONArray("list");
                for (int i = 0; i < jsl.length(); i++) {
                    JSONObject json = (JSONObject) jsl.get(i);
                    topicList.add(new TRTopicEntry(json));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (feedAdapter != null) {
                feedAdapter.setTopics(topicList);
                feedAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void report(ApiResponse apiResponse) {
            super.report(apiResponse);
        }
    };

    @Override
    protected PostFeedAdapter createAdapter() {
        // Built only once, so later calls return the same adapter with the same listeners.
        if (feedAdapter == null) {
            feedAdapter = new ExplorePageAdapter(activity.displayMetrics, videoEventListener);
            feedAdapter.setOnExploreListener(new ExplorePageAdapter.OnExploreListener() {
                @Override
                public void onUsersClick(ArrayList<TRRecommendEntry> entryList) {
                    BasicEvents.logEvent("explore_page_rec_list_click");
                    Intent intent = new Intent(activity, TRRecommendActivity.class);
                    intent.putParcelableArrayListExtra("recommend_list", entryList);
                    // Both detail screens are opened for a result so onActivityResult can redraw
                    // the feed on return.
                    startActivityForResult(intent, REQUEST_EXPLORE_DETAIL);
                }

                @Override
                public void onTopicClick(TRTopicEntry topicEntry) {
                    SettingEvents.logExploreTopicClick(topicEntry.getTopicName());
                    Intent intent = new Intent(activity, TRTopicActivity.class);
                    intent.putExtra("topic_name", topicEntry.getTopicName());
                    intent.putExtra("topic_id", topicEntry.getTopicId());
                    startActivityForResult(intent, REQUEST_EXPLORE_DETAIL);
                }

                @Override
                public void onMoreClick() {
                    // More answers with the login dialog instead of opening a screen.
                    UserSession.showLoginDialog(getActivity());
                }
            });
        }
        return feedAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXPLORE_DETAIL && feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onEntriesLoaded(List<TRPostContentEntry> items) {
        super.onEntriesLoaded(items);
        // Topics and recommended users are refetched every time feed entries arrive, with the
        // feed's page and mark; recommendations use pageSize2.
        ApiRequests.fetchTopList(activity, page, pageSize, mark, topicListener);
        ApiRequests.fetchNoticeList(activity, page, pageSize2, mark, recommendListener);
    }

    @Override
    protected void fetchData() {
        // Uses the base class's page, pageSize, mark and dataCallback.
        ApiRequests.fetchRankingList(activity, page, pageSize, mark, dataCallback);
    }


    /**
     * Builds recommended users from data.list, skipping the signed-in user, by looking up each
     * userId as a string key, so 42 becomes "42", in data.userInfo and data.followStatus. Users
     * whose info has an empty userName are dropped, and an exception ends the loop but keeps the
     * users already collected.
     */
    private ActionController recommendListener = new ActionController() {
        @Override
        public void notifyAndReport(ApiResponse apiResponse) {
            super.notifyAndReport(apiResponse);
            ArrayList<TRRecommendEntry> entryList = new ArrayList<>();
            try {
                JSONObject js = new JSONObject(apiResponse.asJson().optString("data"));
                JSONArray jsl = js.optJSONArray("list");
                JSONObject infos = js.optJSONObject("userInfo");
                JSONObject followInfos = js.optJSONObject("followStatus");
                for (int i = 0; i < jsl.length(); i++) {
                    JSONObject json = (JSONObject) jsl.opt(i);
                    String currentId = json.optInt("userId") + "";
                    if (currentId.equals(UserSession.getUserId())) {
                        continue;
                    }
                    JSONObject jsInfo = infos.optJSONObject(currentId);
                    JSONObject jsInfo2 = null;
                    try {
                        // A missing followStatus object makes this throw; the error is swallowed
                        // and the entry is built with null follow info.
                        jsInfo2 = followInfos.optJSONObject(currentId + "");
                    } catch (Exception e) {

                    }
                    if (!TextUtils.isEmpty(jsInfo.optString("userName")))
                        entryList.add(new TRRecommendEntry(json, jsInfo, jsInfo2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (feedAdapter != null) {
                feedAdapter.setRecommendUsers(true, entryList);
                feedAdapter.notifyDataSetChanged();
                entryList.clear();
            }
        }

        @Override
        public void report(ApiResponse apiResponse) {
            super.report(apiResponse);
        }
    };

    /**
     * Same join as recommendListener, but it keeps the signed-in user, does not filter by userName
     * and has no inner guard for a missing followStatus.
     */
    private ActionController userListener = new ActionController() {
        @Override
        public void notifyAndReport(ApiResponse apiResponse) {
            super.notifyAndReport(apiResponse);
            ArrayList<TRRecommendEntry> entryList = new ArrayList<>();
            try {
                JSONObject js = new JSONObject(apiResponse.asJson().optString("data"));
                JSONArray jsl = js.optJSONArray("list");
                JSONObject infos = js.optJSONObject("userInfo");
                JSONObject followInfos = js.optJSONObject("followStatus");
                for (int i = 0; i < jsl.length(); i++) {
                    JSONObject json = (JSONObject) jsl.opt(i);
                    JSONObject jsInfo = infos.optJSONObject("" + json.optInt("userId"));
                    JSONObject jsInfo2 = followInfos.optJSONObject("" + json.optInt("userId"));
                    entryList.add(new TRRecommendEntry(json, jsInfo, jsInfo2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (feedAdapter != null) {
                feedAdapter.setRecommendUsers(true, entryList);
                feedAdapter.notifyDataSetChanged();
                entryList.clear();
            }
        }

        @Override
        public void report(ApiResponse apiResponse) {
            super.report(apiResponse);
        }
    };

    @Subscribe
    @Override
    public void handleEvent(BusEvent busEvent) {
        super.handleEvent(busEvent);
    }

    @Override
    protected void onCollectClick(View v, TRPostContentEntry entry) {
        super.onCollectClick(v, entry);
        // The thumbnail appears only when hosted by TRMainActivity; other hosts get just the base
        // collect handling.
        if (activity instanceof TRMainActivity) {
            ((TRMainActivity) activity).showCollectThumb(entry);
        }
    }

}
