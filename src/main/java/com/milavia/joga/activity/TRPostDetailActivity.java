/*
 * Shows one post together with its paged comment list, and handles the post's like, collect,
 * follow, share, save and fullscreen-video actions. The post arrives as the parcelable intent
 * extra "postContentEntry". initViews builds a PostDetailAdapter around it, and loadComments
 * fetches pages that parseComments turns into entries; these pile up in the shared comments list
 * and are handed to the adapter. The post must be read before initViews, because the adapter and
 * dataType are built from it. The activity registers on the event bus in onCreate and unregisters
 * in onDestroy. Bus events can reload comments, store a comment draft or set pending-video fields,
 * and the activity posts its own events after commenting, liking, collecting, following and
 * saving.
 */
package com.milavia.joga.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionController;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.entry.TRVideoCommentEntry;
import com.milavia.components.stats.PostStatsReporter;
import com.milavia.components.log.Logger;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.NetworkUtils;
import com.milavia.components.utils.CollectLikeManager;
import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.PostContentCache;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.core.view.TRRecycleView;
import com.milavia.joga.R;
import com.milavia.joga.adapter.CommentAdapter;
import com.milavia.joga.adapter.PostDetailAdapter;
import com.milavia.joga.adapter.PostFeedAdapter;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.analytics.events.ActiveEvents;
import com.milavia.joga.analytics.events.PerformanceEvents;
import com.milavia.joga.analytics.events.SimpleEvents;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.dialog.TRCommentDialog;
import com.milavia.joga.dialog.TRShareDialog;
import com.milavia.joga.helper.ActivityNavigator;
import com.milavia.joga.helper.ErrorMessageHelper;
import com.milavia.joga.helper.PermissionHelper;
import com.milavia.joga.helper.RatingHelper;
import com.milavia.joga.manager.MediaDownloader;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.view.FollowButtonHelper;
import com.milavia.joga.view.TRPLVideoTextureView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on helpers inherited from TRBaseActivity: setStatusBarColor, getColorCompat,
 * setFullScreen, checkLogin and copyToClipboard.
 */
public class TRPostDetailActivity extends TRBaseActivity {
    private TRRecycleView recycleView;
    private ImageView backButton;
    private EditText commentEditText;
    private View headerView;
    private PostDetailAdapter adapter;
    private TextView commentEntryView;
    private TextView sendButton;
    private LinearLayout inputLayout;
    private TRShareDialog shareDialog;
    private FrameLayout fullScreenContainer;
    private ViewGroup videoParent;
    /**
     * The switch methods compare against this value, so a repeated configuration change with the
     * same orientation does not move the video again.
     */
    private int screenMode = 1;  // 1竖屏  0 横屏
    /**
     * Page numbers start at 1. The load-more check needs comments.size() == pageIndex * pageSize:
     * after page 1 returns 20 comments, 20 == 1 * 20 and page 2 is requested, but if page 2
     * returns only 15, 35 != 40 and loading stops.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Holds every page loaded so far. A fresh load clears it, load-more appends to it, and it is
     * passed to the adapter through setComments.
     */
    private List<TRVideoCommentEntry> comments = new ArrayList<>();
    /**
     * When true, the back button collapses the inline input row instead of finishing, and
     * hideSoftInput acts only while it is true.
     */
    private boolean inputVisible = false;
    private InputMethodManager inputMethodManager;
    private TRPostContentEntry postEntry;
    /**
     * Cursor string sent with every comment request; parseComments replaces it with the "mark"
     * field of each response.
     */
    private String pageMark = "";
    /**
     * Filled from bus event 106 and prefilled into the comment dialog when not empty.
     */
    private String commentDraft = "";
    /**
     * Copied from postEntry in initViews and reused for posting comments, dialog arguments and
     * analytics parameters.
     */
    private int dataType;

    /**
     * Both pending fields are set together when event 117 arrives, and pendingPostId records the
     * current post's id.
     */
    private boolean pendingVideoFlag = false;
    private long pendingPostId;
    /**
     * The player being moved in or out of fullscreen. onFullscreenClicked sets it and
     * switchToPortrait clears it, so each fullscreen cycle starts from a new click.
     */
    private TRPLVideoTextureView videoView;
    /**
     * Read from the "fromWeb" extra in both onCreate and onNewIntent. When true, back opens the
     * main screen before finishing.
     */
    private boolean openedFromWeb = false;

    @SuppressLint("HandlerLeak")
    private static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(true, getColorCompat(R.color.j4));
        super.onCreate(savedInstanceState);
        SimpleEvents.logEvent("detail_page_show");
        setContentView(R.layout.a1);
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        EventBus.getDefault().register(this);
        // The intent must carry this extra, because the next line and initViews use postEntry
        // without a null check.
        postEntry = getIntent().getParcelableExtra("postContentEntry");
        // Overrides the parcel's follow flag with FollowManager's locally known status, so the
        // header is first bound with current follow state.
        postEntry.getUserEntry().setFollowed(FollowManager.getFollowedStatus(postEntry.getUserEntry().getUserId()));
        // Must run before loadData, because the comment callbacks refresh the adapter that
        // initViews creates.
        initViews();

        loadData();
        // Read after loading starts; onNewIntent repeats the same read for later intents.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            openedFromWeb = bundle.getBoolean("fromWeb");

    }


    private void initViews() {
        fullScreenContainer = (FrameLayout) findViewById(R.id.f8);
        headerView = findViewById(R.id.iw);
        backButton = (ImageView) headerView.findViewById(R.id.hb);
        recycleView = (TRRecycleView) findViewById(R.id.c7);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        commentEditText = (EditText) findViewById(R.id.vk);
        inputLayout = (LinearLayout) findViewById(R.id.vm);
        commentEntryView = (TextView) findViewById(R.id.vn);
        sendButton = (TextView) findViewById(R.id.lf);
        // The adapter receives videoListener for fullscreen and download clicks from players, and
        // commentItemListener for clicks inside comment rows.
        adapter = new PostDetailAdapter(this, videoListener, postEntry.getDataType(), commentItemListener);
        backButton.setOnClickListener(toolbarClickListener);
        commentEditText.setOnClickListener(toolbarClickListener);
        // Returning false leaves the keyboard action to the EditText's default handling.
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        commentEntryView.setOnClickListener(toolbarClickListener);
        sendButton.setOnClickListener(toolbarClickListener);
        // Header buttons route to itemClickListener, which reads the post entry from each clicked
        // view's tag.
        adapter.setHeaderClickListener(itemClickListener);
        dataType = postEntry.getDataType();
        adapter.setPost(postEntry);
        recycleView.setAdapter(adapter);
        // A page is considered full when the list size is an exact multiple of the page size, so a
        // short last page ends paging on its own.
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Resting at the end of a full page asks for the next page of comments.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1) && comments.size() == pageIndex * pageSize) {
                    loadComments(true, false);
                }
            }
        });

        SimpleEvents.logEventWithParam("detail_page_show", "type:" + dataType);
    }

    private void loadData() {
        // First page, refreshed without scrolling, because no comment was just sent.
        loadComments(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads follow status on every resume, so a follow change made while this screen was
        // hidden shows in the header.
        refreshFollowState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses players so video does not keep playing while the activity is not in front.
        if (adapter != null)
            adapter.pauseVideos();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.releaseVideos();
        EventBus.getDefault().unregister(this);
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Delivered only when the activity handles orientation changes itself. This is where
        // landscape fullscreen, requested by setRequestedOrientation, takes effect.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortrait();
        } else {
            switchToLandscape();
        }
    }

    private void switchToPortrait() {
        // Acts only when a fullscreen video is tracked and the mode is not already portrait.
        // Clearing videoView afterwards means the next fullscreen must come from a new click.
        if (videoView != null && screenMode != 1) {// 竖屏
            screenMode = 1;
            exitFullScreen();
            videoView = null;
        }
    }

    private void switchToLandscape() {
        // Used for landscape videos: onFullscreenClicked requests landscape orientation, and the
        // resulting configuration change arrives here.
        if (videoView != null && screenMode != 0) {//横屏
            screenMode = 0;
            enterFullScreen();
            videoView.applyLandscapeLayout();
        }
    }

    private void enterFullScreen() {
        if (videoView != null) {
            setFullScreen(true, false);
            fullScreenContainer.setVisibility(View.VISIBLE);
            // The original parent is remembered so exitFullScreen can put the video back. All of
            // that parent's children are removed, not only the video.
            videoParent = (ViewGroup) videoView.getParent();
            videoParent.removeAllViews();
            // -1 is MATCH_PARENT, so the video fills the fullscreen container.
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            fullScreenContainer.addView(videoView, params);
            videoView.applyLandscapeLayout();
        }
    }

    private void exitFullScreen() {
        // Needs videoParent from an earlier enterFullScreen, otherwise nothing happens.
        if (videoView != null && videoParent != null) {
            setFullScreen(false, true);
            fullScreenContainer.setVisibility(View.GONE);
            fullScreenContainer.removeAllViews();
            // Index -1 appends the video as the parent's last child, using the player's own normal
            // layout params.
            videoParent.addView(videoView, -1, videoView.getNormalParmas());
            videoView.applyPortraitLayout();
        }
    }

    private TRPLVideoTextureView.PlayerStatusListener videoListener = new TRPLVideoTextureView.PlayerStatusListener() {
        @Override
        public void onFullscreenClicked(TRPLVideoTextureView videoTextureView) {
            // Container visibility decides the direction. For a landscape video in normal view,
            // orientation goes landscape and switchToLandscape moves it; from fullscreen,
            // orientation goes portrait and switchToPortrait moves it back. For a portrait video
            // the view moves directly without rotating.
            if (fullScreenContainer != null && videoTextureView != null) {
                videoView = videoTextureView;
                if (videoView.isLandscapeVideo()) {
                    if (fullScreenContainer.getVisibility() != View.VISIBLE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    if (fullScreenContainer.getVisibility() != View.VISIBLE) {
                        enterFullScreen();
                    } else {
                        exitFullScreen();
                    }
                }
            }
            // Logged even when the container or player is null.
            ActiveEvents.logEvent("vd_full_screen_click");
        }

        @Override
        public void onDownloadClicked(TRPostContentEntry entry, TRPLVideoTextureView videoTextureView) {
            // A download from the player takes the same savePost path as the header's save button.
            savePost(entry);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the fromWeb flag is refreshed; the displayed post and comments stay as they are.
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null)
            openedFromWeb = bundle.getBoolean("fromWeb");
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back leaves fullscreen instead of the screen. A landscape request is
        // turned back to portrait, so onConfigurationChanged restores the view, while a
        // portrait-video fullscreen is undone directly.
        if (fullScreenContainer != null && fullScreenContainer.getVisibility() == View.VISIBLE) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                exitFullScreen();
            }
        } else {
            // When opened from the web, the main screen is started and finish is called, and
            // super.onBackPressed still runs afterwards.
            if (openedFromWeb) {
                ActivityNavigator.openMain(this);
                finish();
            }
            super.onBackPressed();
        }
    }

    private void loadComments(final boolean isLoadMore, final boolean isSendComment) {
        // pageIndex moves before the request is sent; a fresh load resets it to 1 so the size
        // check in the scroll listener counts from page 1.
        if (isLoadMore) {
            pageIndex = pageIndex + 1;
        } else {
            pageIndex = 1;
        }

        // pageMark goes out with the request, and parseComments stores the new mark from the
        // response.
        ApiRequests.fetchComments(this, postEntry.getDataType(), pageIndex, pageSize, pageMark, postEntry.getPostId(), new ActionController() {

            @Override
            public void report(ApiResponse response) {
                super.report(response);
                // Shows the response's own message as a toast.
                ToastUtils.showToast(TRApplication.getInstance(), response.getMessage());
            }

            @Override
            public void notifyAndReport(ApiResponse response) {
                if (response != null) {
                    if (response.asJson() != null) {
                        int code = response.getCode();
                        // The code treats 1000 as success; any other code is turned into a message
                        // by ErrorMessageHelper.
                        if (code != 1000) {
                            ToastUtils.showToast(TRApplication.getInstance(), ErrorMessageHelper.getErrorMessage(code));
                        } else {
                            // Parsing also updates pageMark, even when the returned list is empty.
                            List<TRVideoCommentEntry> list = parseComments(response.asJson().optJSONObject("data"));
                            if (isLoadMore) {
                                if (list != null && list.size() > 0) {
                                }
                            } else {
                                // A fresh load clears the list first, so page 1 replaces
                                // everything, while load-more keeps earlier pages.
                                if (comments != null) {
                                    comments.clear();
                                }
                            }
                            if (list != null) {
                                comments.addAll(list);
                            }
                            // A reload after sending scrolls to the top of the comments; other
                            // loads rebind without scrolling.
                            if (isSendComment) {
                                refreshCommentsAndScroll();
                            } else {
                                refreshComments();
                            }


                        }
                    }
                }
            }
        });
    }

    private void refreshComments() {
        // Rebinds the whole list, because appended pages and cleared lists are not tracked item by
        // item.
        if (adapter != null) {
            adapter.setComments(comments);
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshCommentsAndScroll() {
        if (adapter != null) {
            adapter.setComments(comments);
            try {
                // Position 0 is the post header that refreshHeader updates, so position 1 is the
                // first comment. Any exception here is logged instead of thrown.
                recycleView.scrollToPosition(1);
                adapter.notifyDataSetChanged();
            } catch (Exception e1) {
                Logger.logException(e1);
            }
        }
    }

    private void sendComment() {
        // The text is escaped with escapeUnicode before sending. intValue() keeps only the low 32
        // bits of the Long post id.
        String commentContent = StringUtils2.escapeUnicode(commentEditText.getText().toString());
        ApiRequests.postComment(this, dataType, postEntry.getPostId().intValue(), commentContent, commentCallback);
    }

    private ActionController commentCallback = new ActionController() {
        @Override
        public void notifyAndReport(ApiResponse response) {
            super.notifyAndReport(response);
            // Re-enables the button, which the send click disabled to block repeat sends while the
            // request runs.
            sendButton.setEnabled(true);
            if (response.asJson() != null) {
                int code = response.getCode();
                if (code != 1000) {
                    ToastUtils.showToast(TRApplication.getInstance(), ErrorMessageHelper.getErrorMessage(code));
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setText(getResources().getString(R.string.hw));
                    // On success the input is cleared and page 1 is reloaded with scrolling. Event
                    // 105 then goes out with args [dataType, postId].
                    commentEditText.setText("");
                    sendButton.setAlpha(0.5f);
                    loadComments(false, true);
                    ToastUtils.showToast(TRApplication.getInstance(), getString(R.string.bt));
                    BusEvent event2 = new BusEvent(105);
                    event2.setArgs(new Object[]{dataType, postEntry.getPostId()});
                    EventBus.getDefault().post(event2);
                }
            }
        }

        @Override
        public void report(ApiResponse response) {
            super.report(response);
            // On the report path, the button's text and full opacity are restored as well as its
            // enabled state.
            sendButton.setEnabled(true);
            sendButton.setText(getResources().getString(R.string.hw));
            sendButton.setAlpha(1f);
            if (response.asJson() != null) {
                ToastUtils.showToast(TRApplication.getInstance(), response.getMessage());
            }
        }
    };
    DebouncedClickListener toolbarClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Dispatches on the clicked view's id; ids not listed are ignored.
            switch (v.getId()) {
                case R.id.hb://返回
                    // While the inline input is showing, back only collapses it and hides the
                    // keyboard; otherwise the screen finishes.
                    if (inputVisible) {
                        commentEntryView.setVisibility(View.VISIBLE);
                        inputLayout.setVisibility(View.GONE);
                        hideSoftInput();
                        break;
                    } else {
                        SimpleEvents.logEvent("detail_page_back_by_btn");
                        finish();
                        break;
                    }

                case R.id.o9://分享
                    Bundle bundle = new Bundle();
                    bundle.putString("authorName", postEntry.getUserEntry().getUserName());
                    bundle.putLong("contentId", postEntry.getPostId());
                    bundle.putLong("contentType", postEntry.getDataType());
                    shareDialog = new TRShareDialog();
                    shareDialog.setExtras(bundle);
                    shareDialog.show(getSupportFragmentManager(), "share");
                    break;
                case R.id.lf:
                    // Stays disabled until commentCallback re-enables it.
                    sendButton.setEnabled(false);
                    sendComment();
                    break;
                case R.id.vn:
                    showCommentDialog(v);
                    break;
            }
        }
    };

    private CommentAdapter.OnCommentClickListener commentItemListener = new CommentAdapter.OnCommentClickListener() {
        @Override
        public void onCommentClick(View v, TRVideoCommentEntry entry) {
            // Only the avatar id opens the commenter's personal page; other clicks inside a
            // comment row do nothing here.
            switch (v.getId()) {
                case R.id.gi:
                    ActivityNavigator.openPersonalPage(TRPostDetailActivity.this, String.valueOf(entry.mUserId));
                    break;
            }


        }
    };

    /**
     * A null result returns null: the caller then appends nothing, but a fresh load still clears
     * and refreshes. A missing or empty "list" gives an empty list.
     */
    private List<TRVideoCommentEntry> parseComments(JSONObject result) {
        if (result == null) return null;
        List<TRVideoCommentEntry> commentEntries = new ArrayList<>();
        JSONArray commentArray = result.optJSONArray("list");
        JSONObject usersInfo = result.optJSONObject("usersInfo");
        pageMark = result.optString("mark");
        if (commentArray != null && commentArray.length() > 0) {
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject object = commentArray.optJSONObject(i);
                // Each comment is paired with its author from usersInfo, keyed by commentUserId as
                // a string; commentUserId 42 looks up key "42".
                TRVideoCommentEntry commentEntry = new TRVideoCommentEntry(object, usersInfo.optJSONObject(object.optInt("commentUserId") + ""));
                commentEntries.add(commentEntry);
            }
        }
        return commentEntries;
    }

    /**
     * Passes the post id, author id, position 0 and data type to the dialog, and prefills any
     * draft delivered by event 106.
     */
    private void showCommentDialog(View v) {
        SimpleEvents.logEvent("write_comment_click");
        Bundle bundle = new Bundle();
        bundle.putLong("videoId", postEntry.getPostId());
        bundle.putString("userId", String.valueOf(postEntry.getUserEntry().getUserId()));
        bundle.putInt("position", 0);
        bundle.putInt("type", dataType);
        TRCommentDialog commentDialog = new TRCommentDialog();
        commentDialog.readArguments(bundle);
        if (!TextUtils.isEmpty(commentDraft)) {
            commentDialog.setInitialText(commentDraft);
        }
        commentDialog.show(getSupportFragmentManager(), "comment");

    }

    /**
     * The clicked view's tag must be a TRPostContentEntry, because the cast runs before the id
     * switch.
     */
    private View.OnClickListener itemClickListener = new DebouncedClickListener(200) {
        @Override
        public void onDebouncedClick(View v) {
            TRPostContentEntry infoEntry = (TRPostContentEntry) v.getTag();
            switch (v.getId()) {
                case R.id.ik://评论
                    ActiveEvents.logEvent("comment_click");
                    break;
                case R.id.io://点赞
                    if (checkLogin(true)) {
                        SimpleEvents.logEventWithParam("like_click", "type:" + dataType);
                        // Toggles between 1 and 2, with any status other than 1 becoming 1. With
                        // status 2 and count 10, the result is status 1 and count 11; with status
                        // 1 and count 11, it is status 2 and count 10. The header updates locally
                        // before the server call, which runs only if checkLogin(false) also
                        // passes.
                        int status = infoEntry.getLikeStatus() == 1 ? 2 : 1;
                        infoEntry.setLikeStatus(status);
                        infoEntry.setLikesCount(infoEntry.getLikesCount() + (infoEntry.getLikeStatus() == 1 ? 1 : -1));
                        refreshHeader();
                        if (checkLogin(false)) {
                            CollectLikeManager.like(TRPostDetailActivity.this, infoEntry);
                        }
                        ActiveEvents.logEvent("like_click");
                        BusEvent event = new BusEvent(132);
                        EventBus.getDefault().post(event);
                    }

                    break;
                case R.id.iq: {//保存
                    savePost(infoEntry);
                    // Type 1 logs vd_save_click and type 2 logs img_save_click; save_click is
                    // logged for every type.
                    if (infoEntry.getDataType() == 1) {
                        ActiveEvents.logEvent("vd_save_click");
                    } else if (infoEntry.getDataType() == 2) {
                        ActiveEvents.logEvent("img_save_click");
                    }
                    ActiveEvents.logEvent("save_click");
                    break;
                }
                case R.id.lc://用户头像
                    ActivityNavigator.openPersonalPage(TRPostDetailActivity.this, infoEntry.getUserEntry().getUserId());
                    break;
                case R.id.ld://用户头像
                    ActivityNavigator.openPersonalPage(TRPostDetailActivity.this, infoEntry.getUserEntry().getUserId());
                    break;
                case R.id.le://收藏
                    toggleCollect(v, infoEntry);
                    break;
                case R.id.lj://关注
                    if (checkLogin(true)) {
                        // The button state is set from the current isFollowed value before
                        // followUser runs, and then event 112 is posted.
                        if (infoEntry.getUserEntry().isFollowed()) {
                            FollowButtonHelper.getInstance().setFollowState(2, v);
                        } else {
                            FollowButtonHelper.getInstance().setFollowState(1, v);
                        }
                        FollowManager.followUser(TRPostDetailActivity.this, infoEntry.getUserEntry(), null);
                        BusEvent event1 = new BusEvent(112);
                        EventBus.getDefault().post(event1);
                    }
                    break;
                case R.id.ir://分享
                    Bundle bundle = new Bundle();
                    shareDialog = new TRShareDialog();
                    bundle.putString("authorName", infoEntry.getUserEntry().getUserName());
                    bundle.putLong("contentId", infoEntry.getPostId());
                    bundle.putLong("contentType", infoEntry.getDataType());
                    shareDialog.setExtras(bundle);
                    shareDialog.show(getSupportFragmentManager(), "share");

                    ActiveEvents.logEvent("share_click");
                    break;
                case R.id.ln://图片
                    // Opens the preview at image index 0.
                    ActivityNavigator.openImagePreview(TRPostDetailActivity.this, infoEntry, 0, true);
                    ActiveEvents.logEvent("img_cilck");
                    break;
            }
        }
    };

    @Subscribe
    public void handleEvent(BusEvent event) {
        if (event != null) {
            // Type 105 reloads page 1 and scrolls, 106 expects a String draft in args[0], and 117
            // records the current post id as pending.
            if (event.getType() == 105) {
                loadComments(false, true);
            } else if (event.getType() == 106) {
                commentDraft = (String) event.getArgs()[0];
            } else if (event.getType() == 117) {
                pendingVideoFlag = true;
                pendingPostId = postEntry.getPostId();
            }
        }
    }

    private void hideSoftInput() {
        // Does nothing unless the input is marked visible, and it resets the flag after hiding.
        if (inputMethodManager != null && inputVisible) {
            inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0); //隐藏键盘
            inputVisible = false;
        }
    }

    /**
     * Status values follow the code below: 1 is set when a download starts, 3 on success and 2 on
     * failure, and only 0 or 2 may start a new download.
     */
    public void savePost(final TRPostContentEntry entry) {
        if (entry == null) {
            ToastUtils.showToast(TRApplication.getInstance(), TRApplication.getInstance().getString(R.string.ck));
            return;
        }

        // Type 3 never downloads. A save with status 0 or 2 is marked successful at once, and the
        // article text is copied to the clipboard.
        if (entry.getDataType() == 3) {

            if (entry.getSaveStatus() == 0
                    || entry.getSaveStatus() == 2) {
                onSaveSuccess(entry);
            }

            TRImageTextEntry imageTextEntry = entry.getImageTextEntry();
            if (imageTextEntry != null
                    && imageTextEntry.getArticleInfo() != null) {
                copyToClipboard(imageTextEntry.getArticleInfo().getArticleContent(), R.string.hx);
            }
            return;
        }
        // Stops whenever requestStoragePermissions returns false, before any network check or
        // status change.
        if (!PermissionHelper.requestStoragePermissions(this)) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(TRApplication.getInstance())) {
            ToastUtils.showToast(TRApplication.getInstance(), TRApplication.getInstance().getString(R.string.gd));
            return;
        }
        // Status 1 shows an in-progress toast and status 3 a saved toast, each chosen for type 1
        // or 2; any other status returns silently.
        if (entry.getSaveStatus() != 0
                && entry.getSaveStatus() != 2) {
            if (entry.getSaveStatus() == 1) {
                if (entry.getDataType() == 1) {
                    ToastUtils.showToast(TRApplication.getInstance(), R.string.my);
                } else if (entry.getDataType() == 2) {
                    ToastUtils.showToast(TRApplication.getInstance(), R.string.f6);
                }
            } else if (entry.getSaveStatus() == 3) {
                if (entry.getDataType() == 1) {
                    ToastUtils.showToast(TRApplication.getInstance(), R.string.n1);
                } else if (entry.getDataType() == 2) {
                    ToastUtils.showToast(TRApplication.getInstance(), R.string.f7);
                }
            }
            return;
        }
        List<MediaDownloader.DownloadTask> tasks = MediaDownloader.createTasks(entry);
        // Start time for the save-duration metric sent on success.
        final long current = System.currentTimeMillis();
        // Set before the download runs, so a second tap during the download hits the status-1
        // toast instead of starting another.
        entry.setSaveStatus(1);
        adapter.notifyDataSetChanged();
        new MediaDownloader(this, tasks, new MediaDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                updateDownloadProgress(entry, progress);
            }

            @Override
            public void onFinished(int code) {
                super.onFinished(code);
                if (code == 1000) {
                    // Elapsed milliseconds from the start of the download to its finish; only
                    // successful downloads are timed.
                    long time = System.currentTimeMillis() - current;
                    PerformanceEvents.logVideoSaveTime(time);
                    onSaveSuccess(entry);
                } else {
                    onSaveFailed(entry);
                }
            }
        });
    }

    protected void onSaveSuccess(TRPostContentEntry entry) {
        // Also reached directly for type 3 posts, without any download. The video-only toast shows
        // only for type 1.
        entry.setSaveStatus(3);
        entry.setDlProgress(0);
        PostStatsReporter.report(entry, 14);
        PostContentCache.putPost(entry);
        adapter.notifyDataSetChanged();
        if (entry.getDataType() == 1) {
            ToastUtils.showToast(TRApplication.getInstance(), R.string.mx);
        }
        RatingHelper.maybeShowRating(this);
        BusEvent event = new BusEvent(133);
        EventBus.getDefault().post(event);
    }

    protected void onSaveFailed(TRPostContentEntry entry) {
        // Status 2 lets a later savePost start the download again.
        entry.setSaveStatus(2);
        adapter.notifyDataSetChanged();
    }

    protected void updateDownloadProgress(TRPostContentEntry entry, int progress) {
        if (adapter != null) {
            // Progress is stored on the entry only when the adapter finds a holder for it.
            PostFeedAdapter.PostViewHolder holder = adapter.findViewHolder(entry);
            if (holder != null) {
                entry.setDlProgress(progress);
                if (holder.downloadProgress != null)
                    holder.downloadProgress.setProgressDelay(entry.getDlProgress(), -1L);
                if (holder.videoView != null) {
                    if (entry.getDataType() == 1)
                        holder.videoView.setDownloadProgress(entry);
                }
            }
        }
    }

    private void refreshHeader() {
        // Rebinds only the header row, which shows the post's like and follow state.
        adapter.notifyItemChanged(0);
    }

    protected void toggleCollect(View v, TRPostContentEntry infoEntry) {
        if (checkLogin(true)) {
            // Same 1↔2 toggle as likes, and the toast shows only when the new status is 1. The
            // server call again needs checkLogin(false) to pass, and stats code 11 and event 131
            // go out either way.
            int collectStatus = infoEntry.getCollectStatus() == 1 ? 2 : 1;
            infoEntry.setCollectStatus(collectStatus);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (checkLogin(false)) {
                CollectLikeManager.collect(this, infoEntry);
            }
            SimpleEvents.logEventWithParam("collect_click", "type:" + dataType);
            if (infoEntry.getCollectStatus() == 1) {
                ActiveEvents.logEvent("collect_click");
                ToastUtils.showToast(this, R.string.b2);
            } else {
                ActiveEvents.logEvent("collect_cancel");
            }
            PostStatsReporter.report(infoEntry, 11);
            BusEvent event = new BusEvent(131);
            EventBus.getDefault().post(event);
        }
    }

    public void refreshFollowState() {
        // The same status read as in onCreate, followed by a header rebind.
        postEntry.getUserEntry().setFollowed(FollowManager.getFollowedStatus(postEntry.getUserEntry().getUserId()));
        refreshHeader();
    }

}
