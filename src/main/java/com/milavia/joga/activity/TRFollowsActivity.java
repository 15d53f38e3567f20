/*
 * Shows a paged list of users fetched with ApiRequests.fetchFollowList, where getListType picks
 * which list; subclasses override it together with getTitleRes. onCreate wires the list to a
 * FollowUserAdapter that shares the users list, then loads the first page, and scrolling to the
 * last row loads the next one. Each good reply appends its rows, stores the server's mark for the
 * next request and stops paging once a page comes back short. Row taps either follow a user
 * through FollowManager or open that user's page.
 */
package com.milavia.joga.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavia.components.action.ActionCallback;
import com.milavia.components.action.ActionController;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.entry.TRBaseUserEntry;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.adapter.FollowUserAdapter;
import com.milavia.joga.helper.ActivityNavigator;
import com.milavia.joga.manager.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The users someone follows: one's own list, or the list of the user in the "otherSn" extra.
 * TRFansActivity shows the followers the same way.
 */
public class TRFollowsActivity extends TRBaseActivity implements View.OnClickListener {
    private static final int PAGE_SIZE = 20;
    /**
     * Shared with the adapter by reference, so rows appended here appear after
     * notifyDataSetChanged.
     */
    private final List<TRBaseUserEntry> users = new ArrayList<>();
    private FollowUserAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String otherSn;
    /**
     * Next page to request; advanced only after a good reply, so a failed page is asked for again.
     */
    private int page = 1;
    /**
     * Cursor sent with each request: empty for the first page, then replaced by the "mark" of the
     * last reply.
     */
    private String mark = "";
    /**
     * True while a request is pending, so scroll events during it don't start a second one.
     */
    private boolean loading;
    /**
     * Set once a page has fewer than PAGE_SIZE rows, after which loadPage does nothing.
     */
    private boolean noMore;

    protected String getListType() {
        return "followings";
    }

    protected int getTitleRes() {
        return R.string.follows_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        otherSn = getIntent().getStringExtra("otherSn");
        ((TextView) findViewById(R.id.si)).setText(getTitleRes());
        findViewById(R.id.hb).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.m5);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowUserAdapter(this);
        adapter.setUsers(users);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Reaching the last row triggers the next page; with an empty list size - 1 is -1,
                // which any position satisfies.
                if (layoutManager.findLastVisibleItemPosition() >= users.size() - 1) loadPage();
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (loading || noMore || !checkNetwork()) return;
        loading = true;
        ApiRequests.fetchFollowList(this, page, PAGE_SIZE, otherSn, mark, getListType(), new ActionController() {
            @Override
            public void notifyAndReport(ApiResponse response) {
                super.notifyAndReport(response);
                loading = false;
                // data stays null when there is no response, no JSON body or no "data" object, so
                // whenever data is set, response is non-null on the next line.
                JSONObject data = response != null && response.asJson() != null ? response.asJson().optJSONObject("data") : null;
                if (data == null || response.getCode() != 1000) {
                    ToastUtils.showToast(TRFollowsActivity.this, response != null ? response.getMessage() : getString(R.string.dn));
                    return;
                }
                FollowManager.load(data);
                JSONArray list = data.optJSONArray("list");
                int count = list == null ? 0 : list.length();
                for (int i = 0; i < count; i++) users.add(new TRBaseUserEntry(list.optJSONObject(i)));
                mark = data.optString("mark");
                // A full page may have more behind it: 20 rows ask for another page, 13 rows end
                // paging.
                noMore = count < PAGE_SIZE;
                page++;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void report(ApiResponse response) {
                super.report(response);
                // Only the flag is cleared on failure; page and mark stay as they were for the
                // retry.
                loading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hb) {
            finish();
        } else if (v.getTag() instanceof Integer) {
            // The follow button is tagged with its row.
            if (!checkLogin(true)) return;
            final TRBaseUserEntry user = users.get((Integer) v.getTag());
            // The button stays disabled until either callback re-enables it, so repeated taps
            // don't send repeated follow requests.
            v.setEnabled(false);
            final View button = v;
            FollowManager.followUser(this, user, new ActionCallback() {
                @Override
                public void notifyShown(ApiResponse response) {
                    button.setEnabled(true);
                    ToastUtils.showToast(TRFollowsActivity.this, response != null ? response.getMessage() : getString(R.string.dn));
                }

                @Override
                public void notifyHidden(ApiResponse response) {
                    // On notifyHidden every row is redrawn; on notifyShown only the message is
                    // shown.
                    button.setEnabled(true);
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (v.getTag() instanceof TRBaseUserEntry) {
            // A tag holding the user entry itself marks a tap on the row, which opens that user's
            // personal page.
            ActivityNavigator.openPersonalPage(this, ((TRBaseUserEntry) v.getTag()).getUserId());
        }
    }
}
