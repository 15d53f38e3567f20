/*
 * Builds the account page: a pull-to-refresh list whose ProfileAdapter shows a user header above a
 * fixed set of setting rows. onCreateView starts loadUserInfo, which sends
 * ApiRequests.fetchUserInfo with userInfoCallback as its callback; that callback stores the parsed
 * userEntry and hands it to the adapter through refreshAdapter. Every tap goes through
 * itemClickListener: header view ids open profile editing, follows, fans or the hearts dialog, and
 * any other view passes its TRSettingEntry tag to handleSettingEntry. Bus events can rebuild the
 * adapter, reload now, or set pendingRefresh so the reload waits for onResume or for the page to
 * become visible.
 */
package com.milavia.joga.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.components.entry.TRSettingEntry;
import com.milavia.components.entry.TRUserEntry;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.NetworkUtils;
import com.milavia.components.net.RequestDispatcher;
import com.milavia.components.utils.ErrorCodeUtils;
import com.milavia.components.utils.SpUtils;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.adapter.ProfileAdapter;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.activity.TRFansActivity;
import com.milavia.joga.activity.TRFeedbackActivity;
import com.milavia.joga.activity.TRFollowsActivity;
import com.milavia.joga.activity.TRModifyPersonalInfoActivity;
import com.milavia.joga.activity.TRSettingContentActivity;
import com.milavia.joga.activity.TRSettingUserActivity;
import com.milavia.joga.analytics.events.SettingEvents;
import com.milavia.joga.callback.ViewsReadyCallback;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.dialog.TRHeartDialog;
import com.milavia.joga.helper.ErrorMessageHelper;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.notification.NotificationHelper;
import com.milavia.joga.view.TRRefreshRecycleView;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.squareup.otto.Subscribe;
import com.transsion.updater.Updater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TRNewUserAccountFragment extends TRMainGroupFragment {

    /**
     * Host activity, cast in onCreate; it is used for toasts, login dialogs, network checks and
     * startActivityForResult.
     */
    private TRBaseActivity activity;

    private View rootView;
    private TRRefreshRecycleView recyclerView;

    /**
     * Setting rows filled by buildSettingEntries; the same list instance is handed to the adapter
     * on every refresh.
     */
    private List<TRSettingEntry> settingEntries = new ArrayList<>();
    private ProfileAdapter adapter;
    /**
     * Profile from the latest successful fetch; null before the first one and after resetAdapter,
     * which blocks the profile-edit branches.
     */
    private TRUserEntry userEntry;

    /**
     * Cleared on every response; when set, edit intents take name and description from the cached
     * fields below instead of userEntry.
     */
    private boolean useCachedUser = false;
    private TRImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private View extraView;
    private Handler handler;

    private String cachedUserName;
    private String cachedUserDesc;
    private boolean useDefaultHead;

    /**
     * Set by some bus events so one reload runs later, when the page resumes or becomes visible.
     */
    private boolean pendingRefresh;

    /**
     * A deferred reload runs only when this page turns visible; clearing the flag afterwards keeps
     * one event to one reload.
     */
    @Override
    public void setMenuVisibility(boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);
        if (menuVisibility && pendingRefresh) {
            refreshPage();
            pendingRefresh = false;
        }
    }


    /**
     * The adapter hands back the header's views; arrays shorter than four are ignored so indexes 0
     * to 3 are always valid.
     */
    private ViewsReadyCallback viewsCallback = new ViewsReadyCallback() {
        @Override
        public void onViewsBound(View[] views) {
            if (views == null || views.length < 4) return;

            avatarView = (TRImageView) views[0];
            nameView = (TextView) views[1];
            descView = (TextView) views[2];
            extraView = views[3];
        }
    };

    /**
     * The 800 passed here goes to the debouncing base class, which calls onSingleClick.
     */
    private View.OnClickListener itemClickListener = new DebouncedClickListener(800) {
        @Override
        public void onSingleClick(final View clickedView) {
            int viewId = clickedView.getId();

            // Taps are dropped during a reload, while userEntry may still be replaced by the
            // pending response.
            if (recyclerView.isRefreshing()) {
                return;
            }

            // These six header ids need a signed-in user; a logged-out tap only shows the login
            // dialog.
            if (!UserSession.isLoggedIn() &&
                    (viewId == R.id.g7 ||
                            viewId == R.id.qe ||
                            viewId == R.id.n4 ||
                            viewId == R.id.n7 ||
                            viewId == R.id.ja ||
                            viewId == R.id.n5)) {
                if (!UserSession.isLoggedIn()) {
                    UserSession.showLoginDialog(activity);
                }
            } else if (userEntry != null && (viewId == R.id.g7 || viewId == R.id.qe)) {
                Intent modifyIntent = new Intent();
                // Result code 1006 comes back to the activity. The avatar extra is an empty string
                // only when cached data is used and the default head flag is set.
                modifyIntent.putExtra("userImage", (useCachedUser && useDefaultHead) ? "" : userEntry.getUserAvatar());
                modifyIntent.putExtra("userName", useCachedUser ? cachedUserName : userEntry.getUserName());
                modifyIntent.putExtra("videoSn", userEntry.getUserId());
                modifyIntent.putExtra("userDesc", useCachedUser ? cachedUserDesc : userEntry.mIntroduce);
                modifyIntent.putExtra("sex", userEntry.mUserGender);
                modifyIntent.setClass(activity, TRModifyPersonalInfoActivity.class);
                activity.startActivityForResult(modifyIntent, 1006);
            } else if (viewId == R.id.n5) {
                openFollows();
                SettingEvents.logEvent("me_following_click");
            } else if (viewId == R.id.n4) {
                openFans();
                SettingEvents.logEvent("me_fans_click");
            } else if (viewId == R.id.n7) {
                TRHeartDialog heartDialog = new TRHeartDialog();
                heartDialog.setUserEntry(userEntry);
                heartDialog.show(getChildFragmentManager(), "like");
                SettingEvents.logEvent("me_hearts_click");
            } else if (viewId == R.id.ja) {
                if (userEntry == null) {
                    return;
                }
                // Unlike the g7/qe intent, this one also carries the "head" flag.
                Intent editIntent = new Intent();
                editIntent.putExtra("userImage", (useCachedUser && useDefaultHead) ? "" : userEntry.getUserAvatar());
                editIntent.putExtra("userName", useCachedUser ? cachedUserName : userEntry.getUserName());
                editIntent.putExtra("videoSn", userEntry.getUserId());
                editIntent.putExtra("head", useDefaultHead);
                editIntent.putExtra("userDesc", useCachedUser ? cachedUserDesc : userEntry.mIntroduce);
                editIntent.putExtra("sex", userEntry.mUserGender);
                editIntent.setClass(activity, TRModifyPersonalInfoActivity.class);
                activity.startActivityForResult(editIntent, 1006);
                SettingEvents.logEvent("me_profile_edit");
            } else {
                // The row is disabled and re-enabled after 100 ms, and any earlier handler is
                // dropped first, so only the latest re-enable is tracked.
                clickedView.setClickable(false);
                handleSettingEntry((TRSettingEntry) clickedView.getTag(clickedView.getId()));
                if (handler != null) {
                    handler.removeCallbacks(null);
                    handler = null;
                }
                // Re-enable the item shortly afterwards to block repeated taps
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        clickedView.setClickable(true);
                    }
                }, 100);
            }
        }
    };

    /**
     * Picks an action by the title string id of the tapped row. Posts, likes and collections need
     * login. Content rows open TRSettingContentActivity with a type number; for example, the gx
     * row sends 14 without a login check. A title with no case does nothing.
     */
    private void handleSettingEntry(TRSettingEntry entry) {
        if (entry == null) return;

        Intent targetIntent = new Intent();
        if (!UserSession.isLoggedIn() && (entry.mTitle == R.string.fn ||
                entry.mTitle == R.string.h0 ||
                entry.mTitle == R.string.gw)) {
            UserSession.showLoginDialog(activity);
        } else {
            switch (entry.mTitle) {
                case R.string.fn:
                    targetIntent.setClass(getContext(), TRSettingContentActivity.class);
                    targetIntent.putExtra("setting_content_type", 12);
                    startActivity(targetIntent);
                    SettingEvents.logEvent("me_likes_click");
                    break;
                case R.string.gw:
                    targetIntent.setClass(getContext(), TRSettingContentActivity.class);
                    targetIntent.putExtra("setting_content_type", 13);
                    startActivity(targetIntent);
                    SettingEvents.logEvent("me_collect_click");
                    break;
                case R.string.gx:
                    targetIntent.setClass(getContext(), TRSettingContentActivity.class);
                    targetIntent.putExtra("setting_content_type", 14);
                    startActivity(targetIntent);
                    SettingEvents.logEvent("me_saved_click");
                    break;
                case R.string.gy:
                    targetIntent.setClass(getContext(), TRFeedbackActivity.class);
                    startActivity(targetIntent);
                    SettingEvents.logEvent("feedback_click");
                    break;
                case R.string.gz:
                    targetIntent.setClass(getContext(), TRSettingContentActivity.class);
                    targetIntent.putExtra("setting_content_type", 11);
                    startActivity(targetIntent);
                    SettingEvents.logEvent("me_history_click");
                    break;
                case R.string.h0:
                    targetIntent.setClass(getContext(), TRSettingContentActivity.class);
                    targetIntent.putExtra("setting_content_type", 15);
                    startActivity(targetIntent);
                    SettingEvents.logEvent("me_post_click");
                    break;
                case R.string.h1:
                    openSettings();
                    SettingEvents.logEvent("settings_click");
                    break;
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (TRBaseActivity) getActivity();
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pull-to-refresh stays off until a fetch succeeds. While logged out, a pull just hides
        // the spinner again.
        rootView = inflater.inflate(R.layout.df, container, false);
        recyclerView = (TRRefreshRecycleView) rootView.findViewById(R.id.ux);
        recyclerView.setGirdType(true);
        recyclerView.setIsStragedTag(false);
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!UserSession.isLoggedIn()) {
                    recyclerView.setRefreshing(false);
                    setErrorState(false);
                } else {
                    loadUserInfo();
                }
            }
        });
        recyclerView.setRefreshEnable(false);

        if (!UserSession.isLoggedIn()) {
            setErrorState(false);
        } else if (!NetworkUtils.isNetworkConnected(activity)) {
            setErrorState(true);
            ToastUtils.showToast(activity, getString(R.string.gd));
        }
        // The adapter is a field, so it survives a recreated view and is attached again here.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        // refreshAdapter runs right after the request is sent, so the list shows whatever
        // userEntry holds (null on first entry) while the fetch is in progress.
        loadUserInfo();
        refreshAdapter(false);
        return rootView;
    }

    /**
     * When logged in, the reload goes through loadUserInfo, which also checks for a user id and
     * the view.
     */
    public void refreshPage() {
        if (!UserSession.isLoggedIn()) {
            setErrorState(false);
        } else {
            loadUserInfo();
        }
    }

    /**
     * Returns early if there is no user id or no view yet. Offline, it stops the spinner and shows
     * a toast. Otherwise it shows the spinner, sends the profile request and fetches notification
     * counts alongside it.
     */
    public void loadUserInfo() {
        if (TextUtils.isEmpty(UserSession.getUserId()) || recyclerView == null) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(activity)) {
            recyclerView.setRefreshing(false);
            ToastUtils.showToast(activity, "Network is failed!");
        } else {
            recyclerView.setRefreshing(true);
            recyclerView.setLoadMoreComplete(false, true);
            ApiRequests.fetchUserInfo(activity, "", userInfoCallback);
            NotificationHelper.fetchCounts();
        }
    }

    /**
     * Receives the profile request's outcome. In notifyAndReport every path that gets a JSON body
     * ends in refreshAdapter, so the list always reflects the current userEntry.
     */
    private ActionController userInfoCallback = new ActionController() {

        @Override
        public void notifyAndReport(ApiResponse response) {
            super.notifyAndReport(response);

            // The spinner stops and the cached-data flag clears before the body is checked, so
            // even an empty response resets both.
            recyclerView.setRefreshing(false);
            useCachedUser = false;
            if (response == null || response.asJson() == null) {
                return;
            }

            // Code 1000 counts as success. Codes flagged by ErrorCodeUtils.isSpecialErrorCode log
            // the user out, and any other code shows its mapped message.
            if (response.getCode() == 1000) {
                // A missing "data" object makes userEntry null, yet pull-to-refresh is still
                // enabled below.
                TRUserEntry userEntry = parseUserEntry(response.asJson().optJSONObject("data"));
                if (TRNewUserAccountFragment.this.userEntry != null) {
                    TRNewUserAccountFragment.this.userEntry = null;
                }
                TRNewUserAccountFragment.this.userEntry = userEntry;

                recyclerView.setRefreshEnable(true);
                refreshAdapter(false);
            } else if (ErrorCodeUtils.isSpecialErrorCode(response.getCode())) {
                UserSession.logout();
                refreshAdapter(false);
            } else {
                refreshAdapter(false);
                ToastUtils.showToast(activity, ErrorMessageHelper.getErrorMessage(response.getCode()));
            }
        }

        @Override
        public void report(ApiResponse response) {
            // Stops the spinner and toasts the response message; the error state depends on login
            // status and on whether any profile was loaded.
            super.report(response);
            recyclerView.setRefreshing(false);
            if (!UserSession.isLoggedIn()) {
                setErrorState(false);
            } else if (userEntry == null) {
                setErrorState(true);
            }
            ToastUtils.showToast(activity, response.getMessage());
        }
    };

    /**
     * Returns null for a null object, so callers get null instead of an exception.
     */
    private TRUserEntry parseUserEntry(JSONObject data) {
        return data == null ? null : new TRUserEntry(data);
    }

    private void setErrorState(boolean loggedIn) {
    }

    /**
     * Runs on bus event 101. It builds a new adapter with no user and fresh rows and turns
     * pull-to-refresh off, so the page shows the signed-out layout until a later fetch succeeds.
     */
    private void resetAdapter() {
        buildSettingEntries();
        userEntry = null;
        adapter = new ProfileAdapter(activity);
        adapter.setUser(userEntry);
        adapter.setSettings(settingEntries);
        adapter.setMode(0);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setCallback(viewsCallback);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshEnable(false);
    }

    /**
     * The first call creates and attaches the adapter with its listeners. Later calls push the
     * current userEntry and rows into the existing adapter and redraw it; the rows are only
     * rebuilt on creation.
     */
    private void refreshAdapter(boolean onlyTip) {
        if (adapter == null) {
            buildSettingEntries();
            adapter = new ProfileAdapter(activity);
            adapter.setUser(userEntry);
            adapter.setSettings(settingEntries);
            adapter.setMode(0);
            adapter.setOnItemClickListener(itemClickListener);
            adapter.setCallback(viewsCallback);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setUser(userEntry);
            adapter.setSettings(settingEntries);
            adapter.notifyDataSetChanged();
        }
    }

    private void buildSettingEntries() {
        // Clearing first keeps repeated calls from duplicating rows. The add order sets the
        // display order, each row pairing a title string with an icon.
        settingEntries.clear();
        settingEntries.add(new TRSettingEntry(R.string.h0, R.drawable.n7));
        settingEntries.add(new TRSettingEntry(R.string.gx, R.drawable.n3));
        settingEntries.add(new TRSettingEntry(R.string.fn, R.drawable.n6));
        settingEntries.add(new TRSettingEntry(R.string.gz, R.drawable.n5));
        settingEntries.add(new TRSettingEntry(R.string.gw, R.drawable.n2));
        settingEntries.add(new TRSettingEntry(R.string.gy, R.drawable.n4));
        settingEntries.add(new TRSettingEntry(R.string.h1, R.drawable.n9));
    }

    /**
     * If an update is available, the saved updater flag is cleared and the list redrawn before the
     * settings screen opens with result code 1012.
     */
    private void openSettings() {
        Intent intent = new Intent(getActivity(), TRSettingUserActivity.class);
        if (Updater.hasNewVersion()) {
            SpUtils.setSettingUpdater(false);
        }
        adapter.notifyDataSetChanged();
        if (activity != null) {
            activity.startActivityForResult(intent, 1012);
        }
    }

    private void openFollows() {
        startActivity(new Intent(getActivity(), TRFollowsActivity.class));
    }

    private void openFans() {
        startActivity(new Intent(getActivity(), TRFansActivity.class));
    }

    /**
     * Otto delivers bus events here. Type 101 rebuilds the adapter; 102, 111, 114 and 119 reload
     * at once; 110 only redraws; 104, 105 and 112 defer the reload; other types are ignored.
     */
    @Subscribe
    public void handleEvent(BusEvent event) {
        if (event == null) {
            return;
        }

        if (event.getType() == 101) {
            resetAdapter();
        } else if (event.getType() == 102 ||
                event.getType() == 111 ||
                event.getType() == 114 ||
                event.getType() == 119) {
            refreshPage();
        } else if (event.getType() == 110) {
            // A redraw needs both the view and the adapter, which exist only after onCreateView.
            if (recyclerView != null && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (event.getType() == 105
                || event.getType() == 104
                || event.getType() == 112) {
            pendingRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes a deferred reload here as well as in setMenuVisibility, whichever comes first.
        if (pendingRefresh) {
            refreshPage();
            pendingRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests for the host activity and leaves the bus before the fragment is
        // torn down, so no further responses or events reach it.
        userInfoCallback = null;
        RequestDispatcher.cancelForActivity(activity);
        EventBus.getInstance().unregister(this);
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
        super.onDestroy();
    }
}
