/*
 * Shows a paged feed of posts in a pull-to-refresh list and handles the actions a user can take on
 * each post. loadData checks its guards, sets the paging state and calls the subclass's fetchData.
 * The response comes back through dataCallback, which parses the entries and either replaces or
 * appends to the shared entries list, then binds them to the adapter or shows the empty view. Item
 * clicks reach per-action handlers that change the entry in place, redraw its row and post bus
 * events. Incoming bus events set needsRefresh, so onResume re-syncs the visible rows from the
 * follow, like/collect and save caches. Full-screen video moves the video view between its list
 * row and the activity's content container, driven by orientation changes.
 */
package com.milavia.joga.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionCallback;
import com.milavia.components.action.ActionController;
import com.milavia.components.entry.TRCollectLikeEntry;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.log.Logger;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.NetworkUtils;
import com.milavia.components.net.RequestDispatcher;
import com.milavia.components.stats.PostStatsReporter;
import com.milavia.components.utils.CollectLikeManager;
import com.milavia.components.utils.ErrorCodeUtils;
import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.PostContentCache;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.joga.R;
import com.milavia.joga.adapter.PostFeedAdapter;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.analytics.events.ActiveEvents;
import com.milavia.joga.analytics.events.PerformanceEvents;
import com.milavia.joga.analytics.events.SettingEvents;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.dialog.TRExitDialog;
import com.milavia.joga.dialog.TRShareDialog;
import com.milavia.joga.helper.ActivityNavigator;
import com.milavia.joga.helper.PermissionHelper;
import com.milavia.joga.helper.RatingHelper;
import com.milavia.joga.manager.MediaDownloader;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.view.FollowButtonHelper;
import com.milavia.joga.view.TRPLVideoTextureView;
import com.milavia.joga.view.TRPicGridView;
import com.milavia.joga.view.TRRefreshRecycleView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 帖子列表页面的基类
 */
public abstract class TRBasePostFragment extends TRBaseFragment implements View.OnClickListener {
  // 下拉刷新控件
  protected TRRefreshRecycleView recycleView;
  // 页面基类
  protected TRBaseActivity activity;
  // 适配器等
  protected PostFeedAdapter adapter;
  /**
   * Set in loadData just before fetchData, and cleared by both dataCallback paths and by
   * cancelRequests. While it is true, loadData returns at once, so only one feed request is in
   * flight at a time.
   */
  protected boolean loading;
  /**
   * Set when a load-more returns an empty list and cleared only by a refresh. While it is set,
   * load-more attempts show a toast instead of requesting.
   */
  protected boolean noMore;
  /**
   * The single list the fragment owns and hands to the adapter through setEntries. A refresh
   * clears and refills it in place; a load-more appends to it. showEmpty, refreshEntry and
   * updateCommentCount dereference it without a null check.
   */
  protected List<TRPostContentEntry> entries;

  /**
   * The last orientation the fragment acted on. onLandscapeMode stores 0 here and onPortraitMode
   * stores the portrait constant; each compares against it, so a repeated configuration change
   * with the same orientation does not re-enter or re-exit full screen.
   */
  private int orientationMode = Configuration.ORIENTATION_PORTRAIT;
  // 分页类参数
  protected int page = 1;
  protected int pageSize = 10;
  /**
   * Reset to "" on every refresh and overwritten with data.mark from each successful response, so
   * fetchData in a subclass sees the value from the previous page.
   */
  protected String mark = "";
  // 监听滚动状态的变量
  private boolean canLoadMore = false;
  /**
   * Updated on every onScrolled call from the sign of dy, so it reflects the most recent scroll
   * step.
   */
  private boolean scrollingUp = false;
  // 如果刷新过，需要在恢复此界面时主动更新UI
  private boolean needsRefresh = false;
  // 如果有数据展示时为true
  private boolean hasData;

  // 各种视图元素
  private View footerLoading;
  private View loadingView;
  private TRPLVideoTextureView videoView;
  private FrameLayout fullScreenContainer;
  /**
   * The list row that held the video before it went full screen. enterFullScreenMode records it so
   * exitFullScreenMode can put the view back; exitFullScreenMode does nothing while it is null.
   */
  private ViewGroup videoParent;

  /**
   * The list is created in the constructor, before any lifecycle callback, so it is non-null even
   * before data arrives.
   */
  public TRBasePostFragment() {
    entries = new ArrayList<>();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast requires the host to be a TRBaseActivity. initViews uses this field for display
    // metrics, and the navigation and download code pass it on.
    activity = (TRBaseActivity) getActivity();
    // 在此注册事件总线
    EventBus.getInstance().register(this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // initViews runs before initContent, so recycleView, emptyView and the listeners already exist
    // when the subclass sets up its content.
    View view = inflater.inflate(getLayoutId(), container, false);
    // 各种视图初始化以及内容加载
    initViews(view);
    initContent();
    return view;
  }

  /**
   * Subclasses may return another layout, but it must contain the ids that initViews looks up
   * without a null check, namely v3 and i7 with its children.
   */
  protected int getLayoutId() {
    return R.layout.cu;
  }

  @Override public void onResume() {
    super.onResume();
    // Applies any follow, like, collect or save changes reported over the bus while the fragment
    // was in the background.
    refreshIfNeeded();
  }

  // 有状态变化时，恢复界面后更新可见条目
  public void refreshIfNeeded() {
    // The flag is cleared after one pass, so several bus events produce a single re-sync and later
    // resumes with no new events do nothing.
    if (needsRefresh) {
      refreshVisibleItems();
      needsRefresh = false;
    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 16062) {
      if (PermissionHelper.allGranted(grantResults, permissions)) {
      }
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Any orientation other than portrait is treated as landscape.
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      onPortraitMode();
    } else {
      onLandscapeMode();
    }
  }

  /**
   * While the full-screen container is visible, back is always consumed. If the activity is locked
   * to landscape, requesting portrait makes onConfigurationChanged call onPortraitMode, which
   * leaves full screen. Otherwise full screen is left directly. When no full-screen container is
   * visible, the decision is left to the superclass.
   */
  @Override public boolean isInterceptingBack() {
    boolean result = true;
    if (fullScreenContainer != null && fullScreenContainer.getVisibility() == View.VISIBLE) {
      TRBaseActivity activity = (TRBaseActivity) getActivity();
      if (activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else {
        exitFullScreenMode();
      }
    } else {
      result = super.isInterceptingBack();
    }
    return result;
  }

  @Override public void onStop() {
    // Video playback in the list is paused before the superclass stops the fragment.
    pauseAdapter();
    super.onStop();
  }

  @Override public void onDestroy() {
    // Unregistering first stops bus events from reaching a fragment that is being torn down.
    // cancelRequests later detaches dataCallback from any pending feed request.
    EventBus.getInstance().unregister(this);
    releaseAdapter();
    super.onDestroy();
    videoEventListener = null;
    cancelRequests();
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
    if (recycleView != null) {
      recycleView.release();
    }
  }

  private void onPortraitMode() {
    // Acts only when a video was put in full screen and the last handled orientation was not
    // portrait. Clearing videoView afterwards means a later rotation to landscape does nothing
    // until onVideoFullScreen supplies a video again.
    if (videoView != null && orientationMode != Configuration.ORIENTATION_PORTRAIT) {
      orientationMode = Configuration.ORIENTATION_PORTRAIT;
      exitFullScreenMode();
      videoView = null;
    }
  }

  private void onLandscapeMode() {
    // The stored 0 marks landscape as handled, so a second landscape configuration change does not
    // move the video again.
    if (videoView != null && orientationMode != 0) {
      orientationMode = 0;
      enterFullScreenMode();
      videoView.applyLandscapeLayout();
    }
  }

  private void enterFullScreenMode() {
    // Returns early if there is no video or the fragment is detached, leaving the container
    // hidden.
    if (videoView == null || getActivity() == null) return;
    ((TRBaseActivity) getActivity()).setFullScreen(true, false);
    // Show the full screen container
    fullScreenContainer.setVisibility(View.VISIBLE);
    // Get video view's parent
    videoParent = (ViewGroup) videoView.getParent();
    // Remove it from parent
    videoParent.removeAllViews();
    // Then add it into container.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    // MATCH_PARENT params make the video fill the full-screen container.
    fullScreenContainer.addView(videoView, params);
    videoView.applyLandscapeLayout();
  }

  private void exitFullScreenMode() {
    // Without a recorded videoParent there is nowhere to return the view, so nothing happens. The
    // view is appended at index -1, meaning the end, using the params from getNormalParmas.
    if (videoView == null || videoParent == null || getActivity() == null) return;
    ((TRBaseActivity) getActivity()).setFullScreen(false, true);
    // Hide the full screen container
    fullScreenContainer.setVisibility(View.GONE);
    // Remove it from the container
    fullScreenContainer.removeAllViews();
    // Then add it into video parent.
    videoParent.addView(videoView, -1, videoView.getNormalParmas());
    videoView.applyPortraitLayout();
  }

  // 定义如何实例化界面上的视图元素
  protected void initViews(View view) {
    // The full-screen container belongs to the host activity rather than this fragment's layout,
    // so a full-screen video covers the activity's whole content area.
    fullScreenContainer = ((TRBaseActivity) getActivity()).getContentContainer();
    loadingView = view.findViewById(R.id.lb);
    if (loadingView != null) {
      // 根据不同设备分辨率实现不同的高度和宽度要求
      ViewGroup.LayoutParams params = loadingView.getLayoutParams();
      // The height follows the screen width by integer arithmetic, with the multiplication done
      // first to keep precision. For example, a width of 1080 gives a height of 1789, and a width
      // of 720 gives 720 * 1789 / 1080 = 1192.
      if (params == null) {
        //noinspection SuspiciousNameCombination
        params = new ViewGroup.LayoutParams(activity.displayMetrics.widthPixels,
            activity.displayMetrics.widthPixels * 1789 / 1080);
      } else {
        //noinspection SuspiciousNameCombination
        params.width = activity.displayMetrics.widthPixels;
        //noinspection SuspiciousNameCombination
        params.height = activity.displayMetrics.widthPixels * 1789 / 1080;
      }
      loadingView.setLayoutParams(params);
    }

    recycleView = (TRRefreshRecycleView) view.findViewById(R.id.v3);
    footerLoading = view.findViewById(R.id.fo);
    recycleView.setGirdType(true);
    recycleView.initLayout();

    // 监听滚动以便加载更多
    recycleView.setOnScrollListener(scrollListener);
    // 实现下拉刷新动画效果和回调接口
    recycleView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Pull-to-refresh always requests a full reload starting from page 1.
        loadData(true, false);
      }
    });
    // 如果加载默认数据失败，则展示的提示文案
    emptyView = view.findViewById(R.id.i7);
    // The empty view and its three children are looked up without null checks, so a layout missing
    // them fails here.
    emptyImage = (ImageView) emptyView.findViewById(R.id.gf);
    emptyTitle = (TextView) emptyView.findViewById(R.id.qf);
    emptyDesc = (TextView) emptyView.findViewById(R.id.r6);
    // Tapping the empty view retries a refresh through onClick.
    emptyView.setOnClickListener(this);
  }

  // 播放列表的RecyclerView监听事件
  private TRRefreshRecycleView.ScrollListener scrollListener =
      new TRRefreshRecycleView.ScrollListener() {
        // State 2 equals RecyclerView.SCROLL_STATE_SETTLING, so this check runs while a fling
        // settles rather than on every scroll step.
        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          // 滚动状态为2时，根据可见位置判断是否需要加载更多
          if (newState == 2) {
            // get the position of last item at visibility
            int position = recycleView.getLayoutManager().findLastVisibleItemPosition();
            // canLoadMore holds only when there are at least two entries, the last visible
            // position is at or past the last entry, and the latest scroll step was not upward.
            // For example, with 10 entries and last visible position 9, the condition 9 >= 9 makes
            // it true.
            if (entries != null
                && entries.size() > 1
                && position >= entries.size() - 1
                && !scrollingUp) {
              canLoadMore = true;
            } else {
              canLoadMore = false;
            }
            // The next page is requested while the last visible row is still more than two pages
            // from the end. For example, with pageSize 10, 30 entries and last visible position
            // 11, 11 + 20 = 31 > 30 triggers it. page moves forward in loadData, only when a
            // request goes out. A failed load-more steps it back in report(). With refresh false,
            // loadData does nothing unless canLoadMore is true.
            if (recycleView != null
                && !recycleView.isRefreshing()
                && position + pageSize * 2 > entries.size()) {
              loadData(false, canLoadMore);
            }
          }
        }

        // A dy of 0 counts as not scrolling up.
        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          if (dy < 0) {
            scrollingUp = true;
          } else {
            scrollingUp = false;
          }
        }
      };

  // 定义请求数据接口并回调的类，包含业务数据解析以及UI适配等
  protected ActionController dataCallback = new ActionController() {
    // Failure path for a feed request. The spinner and footer are cleared either way. refreshing
    // was set by loadData for this request: for a refresh, showEmpty(true) replaces an empty list
    // with the error view; for a load-more, page is moved back.
    @Override public void report(ApiResponse response) {
      super.report(response);
      loading = false;
      recycleView.setRefreshing(false);
      if (footerLoading != null) footerLoading.setVisibility(View.GONE);
      if (refreshing) {
        showEmpty(true);
      } else {
        --page;
      }
    }

    // Success path. Loading state is always reset first, before the null check, so even a null
    // response unblocks loadData.
    @Override public void notifyAndReport(ApiResponse response) {
      super.notifyAndReport(response);
      loading = false;
      recycleView.setRefreshing(false);
      if (footerLoading != null) footerLoading.setVisibility(View.GONE);
      if (response == null) return;

      // 如果刷新，记录刷新请求所用的时间
      if (refreshing) {
        // requestTime was stamped in loadData when the refresh started, so this logs the elapsed
        // milliseconds.
        PerformanceEvents.logHomeRefreshTime(System.currentTimeMillis() - requestTime);
      }
      // Only code 1000 is treated as success. On any other code, entries stay unchanged, and
      // special codes log the user out instead of showing a toast.
      if (response.getCode() != 1000) {
        // 特殊错误码交由UserSession处理，否则提示错误
        if (ErrorCodeUtils.isSpecialErrorCode(response.getCode())) {
          UserSession.logout();
        } else {
          ToastUtils.showToast(TRApplication.getInstance(), R.string.fg);
        }
      } else {
        // 解析返回的json符串并填充视图数据
        JSONObject data = response.asJson().optJSONObject("data");
        // A response without a data object resets mark to "".
        mark = data != null ? data.optString("mark") : "";
        List<TRPostContentEntry> newlyLoadedEntries = parseEntries(response.asJson());

        // A refresh with results refills the same list instance the adapter holds, rebinds it,
        // pauses playing videos and jumps to the top before onEntriesLoaded runs.
        if (refreshing) {
          if (newlyLoadedEntries != null && newlyLoadedEntries.size() != 0) {
            if (entries != null) {
              entries.clear();
              entries.addAll(newlyLoadedEntries);
              bindEntries();
            }
            pauseAdapter();
            // Any exception from the scroll is ignored, so a failed jump does not stop
            // onEntriesLoaded.
            try {
              recycleView.scrollToPosition(0);
            } catch (Exception ignore) {
            }
            onEntriesLoaded(entries);
          } else {
            // A refresh with a null or empty result clears the list, binds the empty adapter and
            // shows the subclass placeholder. It returns before hasData and onEntriesChanged are
            // updated.
            if (entries != null) {
              entries.clear();
              bindEmptyList();
            }
            showEmpty(false);
            return;
          }
        } else {
          // For a load-more, an empty result sets noMore and shows a toast. A null result from
          // parsing leaves the list unchanged.
          if (entries != null && newlyLoadedEntries != null) {
            if (newlyLoadedEntries.size() <= 0) {
              noMore = true;
              ToastUtils.showToast(TRApplication.getInstance(), R.string.fr
              );
            } else {
              entries.addAll(newlyLoadedEntries);
              bindEntries();
            }
          }
        }

        // hasData only ever moves from false to true here. For example, after a first refresh with
        // 10 entries it stays true even if later loads bring nothing.
        hasData = entries.size() > 0 || hasData;

        // Receives only the new batch, which may be null or empty on a load-more.
        onEntriesChanged(newlyLoadedEntries);
      }
    }
  };

  // 将网络数据填充到recycleView视图中
  protected void bindEntries() {
    // Does nothing for an empty list; bindEmptyList handles that case. The adapter is created
    // lazily on the first non-empty bind and has its listeners wired only at that moment.
    if (entries == null || entries.size() == 0) return;
    recycleView.setFormTag(true);
    // 如果适配器为空，新建并绑定
    if (adapter == null) {
      adapter = createAdapter();
      adapter.setDisallowListener(videoCallback);
      adapter.setEntries(entries);
      adapter.setClickListener(clickListener);
      adapter.setPicGridListener(picGridListener);
      recycleView.setAdapter(adapter);
    } else {
      //这儿更新原有适配器数据，无需重新创建
      adapter.setEntries(entries);
      // Later binds reuse the adapter and rebind every row.
      adapter.notifyDataSetChanged();
    }
    // Hides the first-load placeholder once data is shown.
    if (loadingView != null) loadingView.setVisibility(View.GONE);
  }

  // 将没有内容的界面填充到recycleView视图中
  protected void bindEmptyList() {
    // Acts only when the list is really empty. It creates and wires the adapter the same way as
    // bindEntries if none exists yet.
    if (entries.size() == 0) {
      // 如果适配器为空，新建并绑定
      if (adapter == null) {
        adapter = createAdapter();
        adapter.setDisallowListener(videoCallback);
        adapter.setEntries(entries);
        adapter.setClickListener(clickListener);
        adapter.setPicGridListener(picGridListener);
        recycleView.setAdapter(adapter);
      } else {
        adapter.setEntries(entries);
        adapter.notifyDataSetChanged();
      }
      if (loadingView != null) loadingView.setVisibility(View.GONE);
    }
  }

  // 如果无内容，则填充需要展示的图片和文案信息
  protected void showEmpty(boolean networkWorking) {
    // The list is swapped for the empty view only when there is nothing to show. With true, the m9
    // image, the gn title and the description are used; this is the path for request failures and
    // no network. With false, the subclass placeholder icon and text are used without the
    // description, which is the empty-refresh path.
    if (entries.size() <= 0) {
      emptyView.setVisibility(View.VISIBLE);
      if (networkWorking) {
        emptyImage.setImageResource(R.drawable.m9);
        emptyDesc.setVisibility(View.VISIBLE);
        emptyTitle.setText(TRApplication.getInstance().getString(R.string.gn));
      } else {
        emptyImage.setImageResource(getPlaceholderIcon());
        emptyDesc.setVisibility(View.GONE);
        emptyTitle.setText(TRApplication.getInstance().getString(getPlaceholderText()));
      }
      recycleView.setVisibility(View.GONE);
    }
    // The large loading view is hidden whether or not the empty view was shown.
    if (loadingView != null) loadingView.setVisibility(View.GONE);
  }

  // 当网络可用时，重新刷新数据
  public void refreshOnNetwork() {
    // Requires the fragment to be attached and its views built, and refreshes only when a network
    // is connected.
    if (!isAdded() || recycleView == null) return;
    if (NetworkUtils.isNetworkConnected(TRApplication.getInstance())) {
      loadData(true, false);
    }
  }

  // 取消请求并重置加载状态
  public void cancelRequests() {
    // Cancels requests registered with dataCallback, then resets the loading flag and indicators
    // so the next loadData is not blocked.
    RequestDispatcher.cancelByListener(dataCallback);
    loading = false;
    recycleView.setRefreshing(false);
    if (footerLoading != null) footerLoading.setVisibility(View.GONE);
  }

  // 刷新或加载更多数据
  public void loadData(boolean refresh, boolean loadMore) {
    // The guards run in this order: no view yet, a request already in flight, nothing requested,
    // and finally load-more with no further pages.
    if (recycleView == null) return;
    if (loading) return;
    if (!refresh && !loadMore) return;
    // 如果没有更多数据，则弹出toast提醒
    if (loadMore && noMore) {
      ToastUtils.showToast(TRApplication.getInstance(), R.string.fr
      );
      return;
    }
    if (loadMore) ActiveEvents.logEvent("hp_load_more");
    loading = true;
    // Records the kind of this request for dataCallback to read; it keeps that value until the
    // next loadData call.
    refreshing = refresh;
    // 如果网络无法连接，则提醒用户当前网络无法连接
    if (!NetworkUtils.isNetworkConnected(TRApplication.getInstance())) {
      // Offline, the request never goes out. Loading state is unwound, and page is not advanced
      // because page++ comes later.
      loading = false;
      if (recycleView != null) recycleView.setRefreshing(false);
      showEmpty(true);
      ToastUtils.showToast(TRApplication.getInstance(), getStringSafe(R.string.gd));
      return;
    } else {
      // 如果视频列表不可见，则将其展示出来
      if (recycleView != null && recycleView.getVisibility() != View.VISIBLE) {
        // Restores the list if an earlier showEmpty hid it behind the empty view.
        recycleView.setVisibility(View.VISIBLE);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
      }
      // 如果是刷新，重置分页参数并显示加载界面
      if (refresh) {
        // A refresh restarts paging at page 1 with an empty mark, clears noMore and starts the
        // timer that dataCallback reads.
        noMore = false;
        requestTime = System.currentTimeMillis();
        mark = "";
        page = 1;
        if (recycleView != null) {
          recycleView.setRefreshing(true);
        }
        // The full-size loading view appears only when there is nothing already on screen.
        if (entries.size() <= 0 && loadingView != null) loadingView.setVisibility(View.VISIBLE);
      }
      // 如果是加载更多并且没有向上滚动，则显示底部加载界面
      if (loadMore && footerLoading != null && !scrollingUp) {
        footerLoading.setVisibility(View.VISIBLE);
      }
      // page moves forward before fetchData, so the subclass requests the next page. For example,
      // after a refresh page is 1, and the first load-more requests page 2.
      if (loadMore) page++;
      // 调用真正的子类的请求数据接口
      fetchData();
    }
  }

  // 视频列表初始加载完回调
  protected void onEntriesLoaded(List<TRPostContentEntry> newlyLoad) {
  }

  // 解析数据，如果这儿需要特殊解析，则重写本方法
  protected List<TRPostContentEntry> parseEntries(JSONObject response) {
    // By default the whole response object is handed to TRPostContentEntry.parseArray; subclasses
    // override this for other formats.
    return TRPostContentEntry.parseArray(response);
  }

  // 视频列表有所改变的回调
  public void onEntriesChanged(List<TRPostContentEntry> newlyLoad) {
  }

  // 返回是否有视频内容
  public boolean hasContent() {
    // Stays true once any load has produced entries.
    return hasData;
  }

  // 滚动回第一项
  public void scrollToTop() {
    if (recycleView != null) {
      try {
        // Exceptions from the scroll are logged and swallowed.
        recycleView.scrollToPosition(0);
      } catch (Exception e) {
        Logger.logException(e);
      }
    }
  }

  // 暂停适配器,在onStop()方法中使用
  public void pauseAdapter() {
    // Also called after each refresh, so videos from the old list stop playing.
    if (adapter != null) adapter.pauseVideos();
  }

  // 释放适配器资源,在onDestroy()中使用
  public void releaseAdapter() {
    if (adapter != null) adapter.releaseVideos();
  }

  @Override public void onClick(View v) {
    // The fragment is the click listener for the empty view, so a tap hides it, shows the list and
    // retries a refresh.
    if (emptyView != null && recycleView != null) {
      emptyView.setVisibility(View.GONE);
      recycleView.setVisibility(View.VISIBLE);
    }
    loadData(true, false);
  }

  // 事件总线回调
  @Subscribe public void handleEvent(BusEvent event) {
    // Registered through Otto's @Subscribe. Type 111 refreshes if a network is connected. Types
    // 112, 113 and 131 to 133 only mark that a re-sync is needed on resume; this fragment posts
    // 112, 131, 132 and 133 itself from its follow, collect, like and save handlers.
    if (event == null) return;
    int type = event.getType();
    if (type == 111) {
      refreshOnNetwork();
    } else if (type == 112 || type == 131
        || type == 132 || type == 133
        || type == 113) {
      needsRefresh = true;
    } else if (type == 105) {
      // receive new comment
      needsRefresh = true;
      Object[] data = event.getData();
      // The event data must hold an Integer and then a Long, or these casts throw.
      int dataType = ((Integer) data[0]).intValue();
      long postId = ((Long) data[1]).longValue();
      updateCommentCount(dataType, postId);
    }
  }

  /**
   * Increments the count of the first entry whose data type and post id both match, without
   * redrawing the row. The row is updated on the resync that needsRefresh triggers.
   */
  public void updateCommentCount(int dataType, long postId) {
    for (TRPostContentEntry entry : entries) {
      if (entry.getDataType() == dataType && entry.getPostId() == postId) {
        entry.setCommentsCount(entry.getCommentsCount() + 1);
        break;
      }
    }
  }

  /**
   * Every clickable item view carries its entry as its tag, and the view id chooses the handler.
   * The lc and ld ids both open the profile, and ln opens the picture preview at index 0.
   */
  protected View.OnClickListener clickListener = new DebouncedClickListener(200) {

    @Override public void onSingleClick(View v) {
      TRPostContentEntry entry = (TRPostContentEntry) v.getTag();
      switch (v.getId()) {
        case R.id.h8:
          onContentClick(v, entry);
          break;

        case R.id.ik:
          onCommentClick(v, entry);
          break;

        case R.id.io:
          onLikeClick(v, entry);
          break;

        case R.id.iq:
          onSaveClick(v, entry);
          break;

        case R.id.ir:
          onShareClick(v, entry);
          break;

        case R.id.lc:
        case R.id.ld:
          openProfile(v, entry);
          break;

        case R.id.le:
          onCollectClick(v, entry);
          break;

        case R.id.lh:
          onDeleteClick(v, entry);
          break;

        case R.id.lj:
          onFollowClick(v, entry);
          break;

        case R.id.ln:
          onPicClick(entry, 0);
          break;

        default:
          break;
      }
    }
  };
  // 打开帖子详情页面
  protected void openComments(TRPostContentEntry entry) {
    // isNeedsReload prevents opening the detail page twice. It is set to true after navigating,
    // and this code never resets it.
    if (activity == null || activity.isNeedsReload()) return;
    ActivityNavigator.openPostDetail(activity, entry);
    activity.setNeedsReload(true);
  }

  public int getPlaceholderIcon() {
    return R.drawable.m8;
  }

  public int getPlaceholderText() {
    return R.string.ct;
  }

  // 点击用户名和头像，打开用户个人页面
  protected void openProfile(View v, TRPostContentEntry entry) {
    // Subclasses can suppress profile navigation for an entry by overriding isProfileHidden.
    if (isProfileHidden(entry)) return;
    if (activity == null || activity.isNeedsReload()) return;
    ActivityNavigator.openPersonalPage(getContext(), entry.getUserEntry().getUserId());
    activity.setNeedsReload(true);
    // The analytics event is logged only when this instance is a TRMainForYouFragment.
    if (TRBasePostFragment.this instanceof TRMainForYouFragment) {
      SettingEvents.logEvent("hp_user_profile_click");
    }
  }

  // 支持头像是否展示,这儿默认头像需要展示和点击
  public boolean isProfileHidden(TRPostContentEntry entry) {
    return false;
  }

  // 点击Follow/Following事件
  protected void onFollowClick(View view, final TRPostContentEntry entry) {
    // The button is switched locally before the request, to state 2 if the user is already
    // followed and 1 otherwise. Either callback reloads the follow flag for every entry. The stats
    // report runs even when the user is not logged in.
    if (ensureLoggedIn(true)) {
      if (entry.getUserEntry().isFollowed()) {
        FollowButtonHelper.getInstance().setFollowState(2, view);
      } else {
        FollowButtonHelper.getInstance().setFollowState(1, view);
      }
      FollowManager.followUser(activity, entry.getUserEntry(),
          new ActionCallback() {
            @Override public void notifyShown(ApiResponse response) {
              refreshFollowStates();
            }

            @Override public void notifyHidden(ApiResponse response) {
              refreshFollowStates();
            }
          });
      BusEvent change = new BusEvent(112);
      EventBus.getInstance().post(change);
    }
    PostStatsReporter.report(entry, 11);
  }

  // 点击收藏按钮
  protected void onCollectClick(View view, TRPostContentEntry entry) {
    if (!ensureLoggedIn(true)) return;
    // Toggles locally before the request: status 1 becomes 2, and any other value becomes 1. The
    // row is redrawn before CollectLikeManager.collect is called.
    int status = entry.getCollectStatus() != 1 ? 1 : 2;
    entry.setCollectStatus(status);
    refreshEntry(entry);
    CollectLikeManager.collect(activity, entry);
    if (entry.getCollectStatus() == 1) {
      ActiveEvents.logEvent("collect_click");
      ToastUtils.showToast(TRApplication.getInstance(), R.string.b2);
    } else {
      ActiveEvents.logEvent("collect_cancel");
    }
    PostStatsReporter.report(entry, 11);
    BusEvent change = new BusEvent(131);
    EventBus.getInstance().post(change);
  }

  // 点击分享按钮，展示分享列表
  protected void onShareClick(View view, TRPostContentEntry entry) {
    // The dialog receives the author name, the post id and the data type, which is stored as a
    // long.
    PostStatsReporter.report(entry, 11);
    Bundle bundle = new Bundle();
    shareDialog = new TRShareDialog();
    bundle.putString("authorName", entry.getUserEntry().getUserName());
    bundle.putLong("contentId", entry.getPostId());
    bundle.putLong("contentType", entry.getDataType());
    shareDialog.setExtras(bundle);
    shareDialog.show(getFragmentManager(), "share");
    ActiveEvents.logEvent("share_click");
  }

  // 点击评论后跳转到评论界面
  protected void onCommentClick(View view, TRPostContentEntry entry) {
    PostStatsReporter.report(entry, 11);
    openComments(entry);
    ActiveEvents.logEvent("comment_click");
  }

  // 点击点赞按钮
  protected void onLikeClick(View view, TRPostContentEntry entry) {
    if (!ensureLoggedIn(true)) return;
    // Toggles the like and adjusts the count to match. For example, status 2 with count 5 becomes
    // status 1 with count 6; pressing again gives status 2 with count 5.
    int status = entry.getLikeStatus() != 1 ? 1 : 2;
    entry.setLikeStatus(status);
    int like = 1;
    status = entry.getLikeStatus() != 1 ? -like : like;
    entry.setLikesCount(entry.getLikesCount() + status);
    refreshEntry(entry);
    CollectLikeManager.like(activity, entry);
    PostStatsReporter.report(entry, 11);
    BusEvent change = new BusEvent(132);
    EventBus.getInstance().post(change);
    ActiveEvents.logEvent("like_click");
  }

  // 保存视频或者文章到本地
  protected void onSaveClick(View view, TRPostContentEntry entry) {
    // Beyond the general save_click event, data type 1 also logs a video event and type 2 an image
    // event.
    saveToLocal(entry);
    PostStatsReporter.report(entry, 11);
    if (entry.getDataType() == 1) {
      ActiveEvents.logEvent("vd_save_click");
    } else if (entry.getDataType() == 2){
      ActiveEvents.logEvent("img_save_click");
    }
    ActiveEvents.logEvent("save_click");
    BusEvent change = new BusEvent(133);
    EventBus.getInstance().post(change);
  }

  // 点击删除后
  protected void onDeleteClick(View view, TRPostContentEntry entry) {
    // Deletion happens only after confirmation in the dialog.
    showDeleteDialog(entry);
    SettingEvents.logEvent("me_post_delete");
  }

  // 点击视频说说主体部分
  protected void onContentClick(View view, TRPostContentEntry entry) {
    PostStatsReporter.report(entry, 11);
    openComments(entry);
  }

  // 点击图片后，放大展示该图片
  protected void onPicClick(TRPostContentEntry entry, int position) {
    // Uses the same isNeedsReload guard as openComments, so a second tap before the flag is reset
    // opens nothing.
    if (activity == null || activity.isNeedsReload()) return;
    ActivityNavigator.openImagePreview(getActivity(), entry, position);
    activity.setNeedsReload(true);
    PostStatsReporter.report(entry, 11);
    ActiveEvents.logEvent("img_cilck");
  }

  protected TRPicGridView.ItemClickListener picGridListener =
      new TRPicGridView.ItemClickListener() {
        // The grid passes the index of the tapped picture, so the preview opens at that image.
        @Override public void onItemClick(TRPostContentEntry entry, int positionInList) {
          onPicClick(entry, positionInList);
        }
      };

  /**
   * Handed to the adapter only when the adapter is created in bindEntries or bindEmptyList, so a
   * value set later does not reach an existing adapter.
   */
  private TRPLVideoTextureView.DisallowListener videoCallback;

  public void setVideoCallback(TRPLVideoTextureView.DisallowListener videoCallback) {
    this.videoCallback = videoCallback;
  }

  protected TRPLVideoTextureView.PlayerStatusListener videoEventListener =
      new TRPLVideoTextureView.PlayerStatusListener() {
        // A full-screen tap from the video view toggles full screen through onVideoFullScreen.
        @Override public void onFullscreenClicked(TRPLVideoTextureView view) {
          onVideoFullScreen(view);
        }

        @Override public void onDownloadClicked(TRPostContentEntry entry, TRPLVideoTextureView view) {
          saveToLocal(entry);
        }
      };

  // 全屏视频
  public void onVideoFullScreen(TRPLVideoTextureView videoView) {
    // Landscape videos toggle by requesting an orientation, so the view actually moves later in
    // onConfigurationChanged. Portrait videos enter or leave full screen directly. The event is
    // logged even when nothing happens.
    if (fullScreenContainer != null && videoView != null) {
      this.videoView = videoView;
      if (this.videoView.isLandscapeVideo()) {
        if (fullScreenContainer.getVisibility() != View.VISIBLE) {
          getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
          getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
      } else {
        if (fullScreenContainer.getVisibility() != View.VISIBLE) {
          enterFullScreenMode();
        } else {
          exitFullScreenMode();
        }
      }
    }
    ActiveEvents.logEvent("vd_full_screen_click");
  }

  // 从这儿进入到实现类,必须在项目中实现此方法
  protected abstract void initContent();

  // 定义初始化适配器方法,必须在项目中实现此方法
  protected abstract PostFeedAdapter createAdapter();

  // 实现请求数据的HTTP请求接口
  protected abstract void fetchData();

  // 把视频或者文章保存到本地
  public void saveToLocal(TRPostContentEntry entry) {

    // A null entry only shows a toast.
    if (entry == null) {
      ToastUtils
          .showToast(TRApplication.getInstance(), TRApplication.getInstance().getString(R.string.ck));
      return;
    }

    // Data type 3 skips permission, network and download. A status of 0 or 2 is marked saved at
    // once, and the article title followed by its content is copied to the clipboard.
    if (entry.getDataType() == 3) {
      if (entry.getSaveStatus() == 0
          || entry.getSaveStatus() == 2) {
        onSaveSuccess(entry);
      }
      TRImageTextEntry imageTextEntry = entry.getImageTextEntry();
      if (activity != null) {
        if (imageTextEntry != null &&
            imageTextEntry.getArticleInfo() != null) {
          activity.copyToClipboard(imageTextEntry.getArticleInfo().getArticleTitle() +
              imageTextEntry.getArticleInfo().getArticleContent(), R.string.hx);
        }
      }
      return;
    }

    // When this returns false, the save stops here; the empty permission result handler does not
    // resume it.
    if (!PermissionHelper.requestStoragePermissions(this)) return;
    if (!NetworkUtils.isNetworkConnected(TRApplication.getInstance())) {
      ToastUtils.showToast(TRApplication.getInstance(), TRApplication
          .getInstance().getString(R.string.gd));
      return;
    }

    // Status 1 is set when a download starts, 3 by onSaveSuccess and 2 by onSaveFailed. Only 0 and
    // 2 start a download; 1 and 3 show a toast for video or image entries.
    if (entry.getSaveStatus() == 0 ||
        entry.getSaveStatus() == 2) {
      // Final copy so the anonymous listener can capture the entry.
      final TRPostContentEntry dEntry = entry;
      List<MediaDownloader.DownloadTask> tasks = MediaDownloader.createTasks(entry);
      final long startTime = System.currentTimeMillis();
      entry.setSaveStatus(1);
      refreshEntry(entry);
      new MediaDownloader(activity, tasks, new MediaDownloader.DownloadListener() {
        @Override public void onProgress(int progress) {
          super.onProgress(progress);
          updateDownloadProgress(dEntry, progress);
        }

        @Override public void onFinished(int code) {
          super.onFinished(code);
          // Only code 1000 counts as success, and the save duration is logged only for video
          // entries.
          if (code == 1000) {
            onSaveSuccess(dEntry);
            if (dEntry.getDataType() == 1) {
              PerformanceEvents.logVideoSaveTime(System.currentTimeMillis() - startTime);
            }
          } else {
            onSaveFailed(dEntry);
          }
        }
      });
    } else if (entry.getSaveStatus() == 1) {
      if (entry.getDataType() == 1) {
        ToastUtils.showToast(TRApplication.getInstance(), R.string.my);
      } else if (entry.getDataType() == 2){
        ToastUtils.showToast(TRApplication.getInstance(), R.string.f6);
      }
    } else if (entry.getSaveStatus() == 3) {
      if (entry.getDataType() == 1) {
        ToastUtils.showToast(TRApplication.getInstance(), R.string.n1);
      } else if (entry.getDataType() == 2){
        ToastUtils.showToast(TRApplication.getInstance(), R.string.f7);
      }
    }
  }

  // 保存成功后更新状态、写入缓存并提示
  protected void onSaveSuccess(TRPostContentEntry entry) {
    // Puts the saved entry in PostContentCache, which refreshVisibleItems later reads to restore
    // save status. The download progress is reset to 0.
    entry.setSaveStatus(3);
    entry.setDlProgress(0);
    PostStatsReporter.report(entry, 14);
    PostContentCache.putPost(entry);
    refreshEntry(entry);
    if (entry.getDataType() == 1) {
      ToastUtils.showToast(TRApplication.getInstance(), R.string.mx);
    } else if (entry.getDataType() == 2){
      ToastUtils.showToast(TRApplication.getInstance(), R.string.f5);
    }
    RatingHelper.maybeShowRating(activity);
  }

  // 保存失败后更新状态并提示
  protected void onSaveFailed(TRPostContentEntry entry) {
    entry.setSaveStatus(2);
    refreshEntry(entry);
    ToastUtils.showToast(TRApplication.getInstance(), R.string.j7);
  }

  /**
   * Progress is stored and drawn only while the entry's row has a view holder. Without one, the
   * update is dropped.
   */
  protected void updateDownloadProgress(TRPostContentEntry entry, int progress) {
    if (adapter == null) return;
    PostFeedAdapter.PostViewHolder holder = adapter.findViewHolder(entry);
    if (holder == null) return;
    entry.setDlProgress(progress);
    if (holder.downloadProgress != null) {
      holder.downloadProgress.setProgressDelay(entry.getDlProgress(), -1L);
    }
    if (holder.videoView != null &&
        entry.getDataType() == 1) {
      holder.videoView.setDownloadProgress(entry);
    }
  }

  // 刷新列表中对应的条目
  protected void refreshEntry(TRPostContentEntry entry) {
    // indexOf finds the entry by equals. The adapter then redraws that single position with a null
    // payload.
    int index = entries.indexOf(entry);
    if (index >= 0) {
      adapter.refreshItem(index, null);
    }
  }

  private TRShareDialog shareDialog;
  private TRExitDialog exitDialog;

  // 弹出删除确认对话框
  private void showDeleteDialog(final TRPostContentEntry entry) {
    // Dismisses any earlier dialog so that only one confirmation is shown at a time.
    if (exitDialog != null) {
      exitDialog.dismiss();
    }
    exitDialog = new TRExitDialog.Builder().setTitle("").setMessage(TRApplication.getInstance().getString
        (R.string.cm))
        .setNegativeListener(new TRExitDialog.NegativeListener() {
          @Override public void onClick() {
            // The negative-button listener is the one that performs the deletion.
            deletePost(entry);
          }
        }).build();
    exitDialog.show(getActivity().getSupportFragmentManager(), "publish");
  }

  // 通过视频列表项Entry来删除视频说说
  public void deletePost(final TRPostContentEntry entry) {
    // Video entries send the video entry's id and all other entries send the image-text entry's
    // id, each cast to int. Only code 1000 removes the entry from the list; any other code shows a
    // toast.
    if (entry.getDataType() == 1) {
      ApiRequests.fetchVideo(getContext(),
          (int) entry.getVideoEntry().getId(), new ActionController() {
            @Override public void notifyAndReport(ApiResponse response) {
              super.notifyAndReport(response);
              if (response.getCode() == 1000) {
                removeEntry(entry);
              } else {
                ToastUtils.showToast(TRApplication.getInstance(), R.string.mw);
              }
            }

            @Override public void report(ApiResponse response) {
              super.report(response);
            }
          });
    } else {
      ApiRequests.fetchArticle(getContext(),
          (int) entry.getImageTextEntry().getId(), new ActionController() {
            @Override public void notifyAndReport(ApiResponse response) {
              super.notifyAndReport(response);
              if (response.getCode() == 1000) {
                removeEntry(entry);
              } else {
                ToastUtils.showToast(TRApplication.getInstance(), R.string.mw);
              }
            }

            @Override public void report(ApiResponse response) {
              super.report(response);
            }
          });
    }
    // Logged as soon as the deletion is confirmed, before the request result arrives.
    ActiveEvents.logEvent("me_post_delete_check");
  }

  // 从列表中移除条目
  private void removeEntry(TRPostContentEntry entry) {
    // Removes the entry from the fragment's list and tells the adapter separately.
    int index = entries.indexOf(entry);
    if (index >= 0 && entries.size() > index) {
      entries.remove(index);
    }
    if (adapter != null) {
      adapter.removeEntry(entry);
    }
  }

  // 赞、收藏等状态更新后，重新显示可见的列表子项UI
  public void refreshVisibleItems() {
    // Only the first visible row and the next two are checked; for example, first visible 4 checks
    // 4, 5 and 6. Missing views are skipped, and the loop stops at the first post row whose view
    // has no tag. For each row, the follow flag, like and collect state, and save status are
    // reloaded from their caches.
    int posStart = recycleView.getLayoutManager().findFirstVisibleItemPosition();
    int posEnd = posStart + 3;
    for (int position = posStart; position < posEnd; ++position) {
      View view = recycleView.getLayoutManager()
          .findViewByPosition(position);
      if (view == null) {
        continue;
      }
      RecyclerView.ViewHolder vh = recycleView.getChildViewHolder(view);//holder
      if (vh instanceof PostFeedAdapter.PostViewHolder
          && ((PostFeedAdapter.PostViewHolder) vh).followView != null) {
        if (view.getTag() == null) {
          break;
        }
        TRPostContentEntry entry = (TRPostContentEntry) view.getTag();
        entry.getUserEntry()
            .setFollowed(FollowManager.getFollowedStatus(
                entry.getUserEntry().getUserId()));
        TRCollectLikeEntry likeEntry = CollectLikeManager.find(entry);
        if (likeEntry != null) {
          // Keeps the count consistent with the cached like. For example, a locally liked entry
          // with count 6 whose cache record is not 1 becomes count 5. An entry with no cache
          // record is treated as neither liked nor collected.
          if (entry.getLikeStatus() == 1 && likeEntry.getLike() != 1) {
            entry.setLikesCount(entry.getLikesCount() - 1);
          } else if (entry.getLikeStatus() != 1 && likeEntry.getLike() == 1) {
            entry.setLikesCount(entry.getLikesCount() + 1);
          }
          entry.setLikeStatus(likeEntry.getLike());
          entry.setCollectStatus(likeEntry.getCollect());
        } else {
          if (entry.getLikeStatus() == 1) {
            entry.setLikesCount(entry.getLikesCount() - 1);
          }
          entry.setLikeStatus(2);
          entry.setCollectStatus(2);
        }
        TRPostContentEntry postEntry = PostContentCache.getPost(entry);
        if (postEntry != null) {
          entry.setSaveStatus(postEntry.getSaveStatus());
        } else {
          // An entry missing from PostContentCache reverts to save status 0.
          entry.setSaveStatus(0);
        }
        refreshEntry(entry);
      }
    }
  }

  /**
   * Reloads the follow flag for every entry from FollowManager, skipping entries or users that are
   * null, and rebinds the adapter.
   */
  public void refreshFollowStates() {
    for (TRPostContentEntry entry : entries) {
      if (entry != null && entry.getUserEntry() != null) {
        entry.getUserEntry()
            .setFollowed(FollowManager.getFollowedStatus(
                entry.getUserEntry().getUserId()));
      }
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Handler() binds to the Looper of the thread that constructs the fragment.
   */
  protected Handler handler = new Handler();
  /**
   * Cancelled and cleared in onDestroy.
   */
  private TimerTask timerTask;
  protected View emptyView;
  protected ImageView emptyImage;
  protected TextView emptyTitle;
  protected TextView emptyDesc;
  private long requestTime;// 记录请求数据的起始时间
  private boolean refreshing; // 标识当前请求是否是刷新
}
