/*
 * Shows the signed-in user's notification list with pull-to-refresh and paged loading, opens the
 * post or profile an item points to, and reports messages as read. loadMessages checks login and
 * network, sets the page number and paging mark, and sends the request. requestCallback parses the
 * reply, then replaces or extends messages and records unread ids by list position. Tapping an
 * unread item marks just that message. Becoming visible sets pendingMarkRead, and the next time
 * the menu is hidden all remaining unread ids go out in one comma-joined request.
 */
package com.milavia.joga.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.NetworkUtils;
import com.milavia.components.action.ActionCallback;
import com.milavia.components.action.ActionController;
import com.milavia.components.entry.TRBaseUserEntry;
import com.milavia.components.entry.TRMessageEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.log.Logger;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.joga.R;
import com.milavia.joga.adapter.MessageAdapter;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.analytics.events.MiscEvents;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.helper.ActivityNavigator;
import com.milavia.joga.helper.ErrorMessageHelper;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.view.TRRefreshRecycleView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TRMessageFragment extends TRMainGroupFragment implements View.OnClickListener {

    private static final String TAG = TRMessageFragment.class.getSimpleName();
    private TRRefreshRecycleView messageList;
    private MessageAdapter messageAdapter;
    /**
     * Set on every item click and read later by the asynchronous mark-read and follow replies, so
     * a second click before a reply arrives changes which row that reply updates.
     */
    private int clickedPosition;
    private Context context;
    /**
     * Paging cursor taken from the last reply's "mark" field, reset to empty for a first page and
     * sent with every request.
     */
    private String nextMark = "";
    private List<TRMessageEntry> messages = new ArrayList<>();
    /**
     * Set when the fragment becomes visible to the user and cleared by setMenuVisibility(false)
     * after the batch mark-read.
     */
    private boolean pendingMarkRead = false;
    /**
     * Scratch list, filled and emptied within one setMenuVisibility call.
     */
    private List<String> unreadIds = new ArrayList<>();
    /**
     * Keys are positions in messages, as recorded in parseMessages. Values are message ids still
     * unread.
     */
    private Map<Integer, String> unreadIdsByPosition = new HashMap<>();
    private View emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private TextView retryText;
    private boolean viewCreated = false;
    /**
     * A load-more is ignored while the list reports it is already loading.
     */
    private TRRefreshRecycleView.OnLoadMoreListener loadMoreListener = new TRRefreshRecycleView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!messageList.isLoading()) {
                loadMessages(false, true);
            }
        }
    };
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadMessages(true, false);
        }
    };
    /**
     * True while the request in flight is a load-more; the reply handler and parseMessages use it
     * to decide between appending and replacing.
     */
    private boolean loadingMore;
    /**
     * Page number starting at 1, sent with the request next to nextMark.
     */
    private int page;
    /**
     * In report, a load-more steps page back by one so the next load-more asks for the same page
     * again, and the empty state appears if nothing is loaded yet.
     */
    ActionController requestCallback = new ActionController() {
        @Override
        public void report(ApiResponse response) {
            super.report(response);
            if (loadingMore) {
                page--;
            }
            messageList.setRefreshing(false);
            if (messages.size() <= 0) {
                showEmptyState(false, false);
            }
        }

        @Override
        public void notifyAndReport(ApiResponse response) {
            super.notifyAndReport(response);
            // Only code 1000 leads to parsing; any other code shows the matching error text as a
            // toast.
            if (response.getCode() == 1000) {
                if (!loadingMore) {
                    // A first page records unread positions from 0 again, so positions from the
                    // old list are dropped before parsing.
                    unreadIdsByPosition.clear();
                }
                List<TRMessageEntry> messageEntries = parseMessages(response.asJson());
                if (!loadingMore) {
                    if (messages != null) {
                        messages.clear();
                    }
                    if (messageEntries == null || messageEntries.size() == 0) {
                        showEmptyState(false, false);
                    }
                }
                // messageEntries is null when the reply has no "data" object and empty when it has
                // no items; both pass true as the first flag to setLoadMoreComplete.
                if (messageEntries != null) {
                    messageList.setLoadMoreComplete(messageEntries.size() == 0, true);
                    messages.addAll(messageEntries);
                    messageAdapter.setMessages(messages);
                    messageAdapter.notifyDataSetChanged();
                } else {
                    messageList.setLoadMoreComplete(true, true);
                }
            } else {
                ToastUtils.showToast(TRApplication.getInstance(), ErrorMessageHelper.getErrorMessage(response.getCode()));
            }
            messageList.setRefreshing(false);
        }
    };

    /**
     * Each clicked view's tag must hold its Integer index into messages. A msgStatus of 1 is
     * treated as unread and is reported right away for that one message, whichever part of the row
     * was tapped.
     */
    private View.OnClickListener itemClickListener = new DebouncedClickListener(1000) {
        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            int position = (int) v.getTag();
            clickedPosition = position;
            TRMessageEntry message = messages.get(position);
            if (message.msgStatus == 1) {
                markMessageRead(message.msgId, false);
            }
            switch (id) {
                // Video types open the post with container type 1, article types with 2, and
                // follow opens the sender's profile; all three need a network connection.
                case R.id.mo:
                    if (NetworkUtils.isNetworkConnected(context)) {
                        if ("comment_video".equals(message.msgType) || "like_video".equals(message.msgType)) {
                            MiscEvents.logEvent("notice_page_enter_post");
                            loadPostContent(String.valueOf(message.videoId), 1);
                        } else if ("comment_article".equals(message.msgType) || "like_article".equals(message.msgType)) {
                            MiscEvents.logEvent("notice_page_enter_post");
                            loadPostContent(String.valueOf(message.articleId), 2);
                        } else if ("follow".equals(message.msgType)) {
                            MiscEvents.logEvent("notice_page_enter_user_profile");
                            ActivityNavigator.openPersonalPage(getContext(), message.userEntry.getUserId());
                        }
                    } else {
                        showTipToast();
                    }
                    break;
                case R.id.q3:
                    if (NetworkUtils.isNetworkConnected(context)) {
                        // The reply shows the server message, or a fallback string if there is
                        // none, and marks the row stored in clickedPosition as followed.
                        FollowManager.followUser(context, message.userEntry, new ActionCallback() {
                            @Override
                            public void notifyShown(ApiResponse response) {
                                ToastUtils.showToast(context, response != null ? response.getMessage() : getString(R.string.dn));
                            }

                            @Override
                            public void notifyHidden(ApiResponse response) {
                                messageAdapter.updateItemStatus(clickedPosition, "follow");
                            }
                        });
                    } else {
                        showTipToast();
                    }
                    break;
                case R.id.hv:
                    MiscEvents.logEvent("notice_page_enter_user_profile");
                    ActivityNavigator.openPersonalPage(getContext(), message.userEntry.getUserId());
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for requests and toasts, including those in callbacks that run after the click has
        // been handled.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.di, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Set after initViews so setUserVisibleHint, which can run before any view exists, reloads
        // only once the list is ready.
        viewCreated = true;
    }

    private void initViews(View view) {
        ImageView backView = (ImageView) view.findViewById(R.id.hb);
        backView.setOnClickListener(this);
        backView.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.si)).setText(getText(R.string.fj));
        messageList = (TRRefreshRecycleView) view.findViewById(R.id.nd);
        messageList.setRefreshEnable(true);
        messageList.setGirdType(true);
        messageList.setLoadMoreListener(loadMoreListener);
        messageList.setOnRefreshListener(refreshListener);
        messageAdapter = MessageAdapter.create(context);
        messageAdapter.setOnItemClickListener(itemClickListener);
        messageList.setAdapter(messageAdapter);
        initEmptyViews(view);
        // The first page loads as soon as the views exist.
        loadMessages(true, false);
    }

    private void initEmptyViews(View v) {
        emptyLayout = v.findViewById(R.id.h2);
        emptyIcon = (ImageView) v.findViewById(R.id.gf);
        emptyText = (TextView) v.findViewById(R.id.qf);
        retryText = (TextView) v.findViewById(R.id.r6);
        retryText.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.logDebugWithTag(TAG, "onHiddenChanged--> " + isVisibleToUser);
        if (isVisibleToUser) {
            pendingMarkRead = true;
            if (viewCreated) {
                loadMessages(true, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyFollowStatus();
    }

    /**
     * With reLogin, the login prompt is shown without an icon. With retryEnabled, the no-network
     * icon and text are used. The retry text is shown only with retryEnabled.
     */
    private void showEmptyState(boolean retryEnabled, boolean reLogin) {
        // The icon is first made visible and is only hidden again for the login prompt.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.VISIBLE);
        retryText.setVisibility(retryEnabled ? View.VISIBLE : View.GONE);
        messageList.setVisibility(View.GONE);
        if (!retryEnabled) {
            emptyIcon.setImageResource(R.drawable.m_);
            if (reLogin) {
                emptyText.setText(getString(R.string.gq));
                emptyIcon.setVisibility(View.GONE);
            } else {
                emptyText.setText(getString(R.string.ck));
            }
        } else {
            emptyIcon.setImageResource(R.drawable.m9);
            emptyText.setText(getString(R.string.gn));
        }
    }

    /**
     * isFirstPage resets page to 1, clears the mark and shows the spinner, while isLoadMore adds
     * one to page; with both false the same page is requested again. Pages hold 20 items. Example:
     * after page 1, two load-mores ask for 2 and 3; if the second reply comes through report, page
     * drops back to 2.
     */
    public void loadMessages(boolean isFirstPage, boolean isLoadMore) {
        // The login check comes before the network check, so a signed-out user sees the login
        // prompt even when offline.
        if (!UserSession.isLoggedIn()) {
            showEmptyState(false, true);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            showEmptyState(true, false);
            return;
        }
        // Brings the list back after an empty state had hidden it.
        if (messageList.getVisibility() != View.VISIBLE) {
            messageList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // Set before the request so the reply handler knows whether to append.
        loadingMore = isLoadMore;
        if (isFirstPage) {
            page = 1;
            nextMark = "";
            messageList.setRefreshing(true);
        } else if (isLoadMore) {
            page++;
        }
        ApiRequests.fetchMessageList(context, 20, page, nextMark, requestCallback);
    }

    /**
     * Returns null when there is no "data" object, otherwise a list that may be empty. It also
     * updates nextMark and unreadIdsByPosition. Example: on a load-more with 40 messages held, an
     * unread item at index 3 of the reply is stored under 43. messages.size() is read before the
     * new items are appended, so that offset is right.
     */
    private List<TRMessageEntry> parseMessages(JSONObject messageJson) {
        JSONObject dataObj = messageJson.optJSONObject("data");
        if (dataObj != null) {
            nextMark = dataObj.optString("mark");
            JSONArray messageArray = dataObj.optJSONArray("lists");
            List<TRMessageEntry> messageEntries = new ArrayList<>();
            if (messageArray != null && messageArray.length() > 0) {
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject json = messageArray.optJSONObject(i);
                    TRMessageEntry messageEntry = new TRMessageEntry(json);
                    String msgType = messageEntry.msgType;
                    // The tip text is chosen by message type; other types keep whatever the entry
                    // already holds.
                    if ("like_video".equals(msgType) || ("like_article".equals(msgType))) {
                        messageEntry.msgTips = getString(R.string.fm);
                    } else if ("follow".equals(msgType)) {
                        messageEntry.msgTips = getString(R.string.dp);
                    } else if ("comment_article".equals(msgType) || ("comment_video".equals(msgType))) {
                        messageEntry.msgTips = getString(R.string.bs);
                    }
                    if (messageEntry.msgStatus == 1) {
                        unreadIdsByPosition.put((loadingMore ? messages.size() : 0) + i, messageEntry.msgId);
                    }
                    messageEntries.add(messageEntry);
                }
            }
            return messageEntries;
        }
        return null;
    }

    /**
     * msgId is one id or a comma-joined list. With isFull the local update is skipped, since
     * setMenuVisibility has already updated those rows; otherwise the row at clickedPosition, read
     * when the reply arrives, is set to status 2 and dropped from the unread map.
     */
    private void markMessageRead(String msgId, final boolean isFull) {
        ApiRequests.markMessagesRead(context, msgId, new ActionController() {
            @Override
            public void notifyAndReport(ApiResponse response) {
                super.notifyAndReport(response);
                if (response.getCode() == 1000 && messageAdapter != null && !isFull) {
                    messages.get(clickedPosition).msgStatus = 2;
                    messageAdapter.notifyItemChanged(clickedPosition);
                    unreadIdsByPosition.remove(clickedPosition);
                }
            }

            @Override
            public void report(ApiResponse response) {
                super.report(response);
            }
        });
    }

    private void showTipToast() {
        ToastUtils.showToast(context, R.string.gc);
    }

    /**
     * containerType is 1 for video and 2 for article. On code 1000 the first parsed entry is
     * opened and an empty result shows a toast; report shows the server message or a fallback
     * string.
     */
    private void loadPostContent(String contentId, int containerType) {
        try {
            ApiRequests.submitReport(context, containerType, contentId, new ActionController() {
                @Override
                public void notifyAndReport(ApiResponse response) {
                    super.notifyAndReport(response);

                    if (response != null) {
                        JSONObject jsonObject = response.asJson();
                        if (jsonObject != null) {
                            if (response.getCode() == 1000) {
                                try {
                                    List<TRPostContentEntry> entries = TRPostContentEntry.parseArray(jsonObject);
                                    if (!entries.isEmpty()) {
                                        openPost(entries.get(0));
                                    } else {
                                        ToastUtils.showToast(context, R.string.g6);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void report(ApiResponse response) {
                    super.report(response);
                    ToastUtils.showToast(context, response != null ? response.getMessage() : getString(R.string.gt));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPost(TRPostContentEntry contentEntry) {
        ActivityNavigator.openPostDetail(context, contentEntry);
    }

    /**
     * Only the retry text is handled: it hides the empty layout and reloads the first page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.r6:
                if (emptyLayout != null && messageList != null) {
                    emptyLayout.setVisibility(View.GONE);
                    messageList.setVisibility(View.VISIBLE);
                    loadMessages(true, false);
                }
                break;
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Runs once per visible spell, when the menu is hidden while a mark-read is pending. Each
        // recorded row is set to status 2 on screen, and all recorded ids go in one comma-joined
        // request. The map is then cleared so the same ids are not sent again.
        if (pendingMarkRead && !menuVisible) {
            if (!unreadIdsByPosition.isEmpty()) {
                for (int position : unreadIdsByPosition.keySet()) {
                    messages.get(position).msgStatus = 2;
                    messageAdapter.updateItemStatus(position, "read");
                }
                unreadIds.addAll(unreadIdsByPosition.values());
                markMessageRead(StringUtils2.join(unreadIds.toArray(new String[unreadIds.size()]), ","), true);
                unreadIdsByPosition.clear();
                unreadIds.clear();
            }
            pendingMarkRead = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void handleEvent(BusEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case 111:
                    messageAdapter.setMessages((List<TRMessageEntry>) null);
                    messageAdapter.notifyDataSetChanged();
                    loadMessages(true, false);
                    break;
            }
        }
    }

    /**
     * Called from onResume: copies each sender's follow state from FollowManager so follows
     * changed elsewhere show on return, then redraws every row.
     */
    private void applyFollowStatus() {
        for (TRMessageEntry message : messages) {
            TRBaseUserEntry userEntry = message.getUserEntry();
            if (message.getUserEntry() != null) {
                userEntry.setFollowed(FollowManager.getFollowedStatus(userEntry.getUserId()));
            }
        }
        messageAdapter.notifyDataSetChanged();
    }
}
