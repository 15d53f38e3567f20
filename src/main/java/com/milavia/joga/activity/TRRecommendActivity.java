/*
 * Lists the recommended users passed in the "recommend_list" extra and lets the viewer open a
 * profile or toggle follow for each one. onCreate turns the parcelled TRRecommendEntry items into
 * TRBaseUserEntry rows before building the adapter. The item click listener handles follow and
 * profile taps, and onResume refreshes every row's followed flag from FollowManager so that
 * changes made on other screens show on return. selectedUser and followButton hold the row of the
 * last follow tap, so that followListener can re-enable its button.
 */
package com.milavia.joga.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.components.action.ActionCallback;
import com.milavia.components.entry.TRBaseUserEntry;
import com.milavia.components.entry.TRRecommendEntry;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.joga.R;
import com.milavia.joga.adapter.UserListAdapter2;
import com.milavia.joga.analytics.events.BasicEvents;
import com.milavia.joga.helper.ActivityNavigator;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.view.FollowButtonHelper;

import java.util.ArrayList;

public class TRRecommendActivity extends TRBaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView titleText;
    private UserListAdapter2 adapter;
    private ArrayList<TRBaseUserEntry> userList = new ArrayList<>();
    private ArrayList<TRRecommendEntry> recommendList;
    private TRBaseUserEntry selectedUser;
    private View followButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);

        // Fills userList before the adapter is created, so the adapter receives the converted rows
        // in its first setUsers call.
        loadRecommendList();
        recyclerView = (RecyclerView) findViewById(R.id.m5);
        backButton = (ImageView) findViewById(R.id.hb);
        titleText = (TextView) findViewById(R.id.si);
        titleText.setText(R.string.ic);
        backButton.setOnClickListener(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserListAdapter2(this);
        if (userList != null) {
            adapter.setUsers(userList);
            adapter.setOnItemClickListener(itemClickListener);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * A missing intent or a missing extra leaves userList empty, and the screen then shows no
     * rows.
     */
    private void loadRecommendList() {
        Intent intent = getIntent();
        if (intent != null) {
            recommendList = intent.getParcelableArrayListExtra("recommend_list");
            if (recommendList != null) {
                for (int i = 0; i < recommendList.size(); i++) {
                    userList.add(new TRBaseUserEntry(recommendList.get(i)));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hb:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Row views carry two kinds of tag: the follow button holds the row position as an Integer,
     * and the avatar and name views hold the TRBaseUserEntry itself.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.q3:
                    BasicEvents.logEvent("rec_list_follow_click");
                    // The network check and the login check come before any state changes, so a
                    // failed check leaves the button enabled and nothing is sent.
                    if (!checkNetwork()) {
                        break;
                    }
                    if (!UserSession.isLoggedIn()) {
                        UserSession.showLoginDialog(TRRecommendActivity.this);
                        break;
                    }
                    int clickPosition = (int) v.getTag();
                    selectedUser = userList.get(clickPosition);
                    followButton = v;
                    // The button stays disabled until either followListener callback re-enables
                    // it, which blocks double taps while the request is pending.
                    followButton.setEnabled(false);
                    // Chooses the button state from the followed flag as it stands before the
                    // request: 2 when the user is already followed, 1 otherwise.
                    if (selectedUser.isFollowed()) {
                        FollowButtonHelper.getInstance().setFollowState(2, followButton);
                    } else {
                        FollowButtonHelper.getInstance().setFollowState(1, followButton);
                    }

                    FollowManager.followUser(TRRecommendActivity.this,
                            selectedUser, followListener);
                    // Bus event 112 is posted as soon as the request is sent, without waiting for
                    // its result.
                    final BusEvent event = new BusEvent(112);
                    EventBus.getInstance().post(event);
                    break;
                case R.id.hv:
                case R.id.n6:
                    TRBaseUserEntry user = (TRBaseUserEntry) v.getTag();
                    ActivityNavigator.openPersonalPage(TRRecommendActivity.this, user.getUserId());
                    break;
            }
        }
    };
    /**
     * Both callbacks re-enable the last tapped follow button. notifyShown also toasts the server
     * message, or the dn string when there is no response.
     */
    ActionCallback followListener = new ActionCallback() {
        @Override
        public void notifyShown(ApiResponse response) {
            followButton.setEnabled(true);
            if (response != null) {
                ToastUtils.showToast(TRRecommendActivity.this, response.getMessage());
            } else {
                ToastUtils.showToast(TRRecommendActivity.this, getString(R.string.dn));
            }
        }

        @Override
        public void notifyHidden(ApiResponse response) {
            followButton.setEnabled(true);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        refreshFollowState();
    }

    /**
     * Reloads the followed flag of each row from FollowManager by user id, then redraws the whole
     * list.
     */
    private void refreshFollowState() {
        for (TRBaseUserEntry entry : userList) {
            entry.setFollowed(FollowManager.getFollowedStatus(
                    entry.getUserId()));
        }
        adapter.notifyDataSetChanged();
    }
}
