/*
 * Shows a paged list of posts whose data source, placeholder art and text, layout and refresh
 * behaviour depend on the content_type argument. The subclass overrides loadData, fetchData and
 * placeholder hooks from the base post fragment. Types 14 and 11 skip the network and read posts
 * from PostStatsReporter. The other handled types call one of three ApiRequests methods. The
 * userId set through setUserId supplies the user for requests, and isProfileHidden reports true
 * for posts by that same user.
 */
package com.milavia.joga.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.stats.PostStatsReporter;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.utils.CollectLikeManager;
import com.milavia.core.event.BusEvent;
import com.milavia.joga.R;
import com.milavia.joga.adapter.PostFeedAdapter;
import com.milavia.joga.adapter.VideoAdapter;
import com.milavia.joga.activity.TRMainActivity;
import com.milavia.joga.application.TRApplication;
import com.squareup.otto.Subscribe;

import java.util.List;

public class TRSettingPostFragment extends TRBasePostFragment {
  /**
   * Read once in onCreate; if absent it stays 0, which matches no branch, so fetchData sends
   * nothing and the default icon, text and layout apply.
   */
  private int contentType;
  private String userId;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      contentType = args.getInt("content_type");
    }
  }

  @Override protected void initContent() {
    loadData(true, false);
  }

  @Override protected PostFeedAdapter createAdapter() {
    return new VideoAdapter(activity.displayMetrics, videoEventListener, contentType);
  }

  @Override protected void initViews(View v) {
    super.initViews(v);
    // For type 15, tapping the empty description opens the main activity with the publish-dialog
    // flag and closes the host activity.
    if (contentType == 15) {
      emptyDesc.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(getContext(), TRMainActivity.class);
          intent.putExtra("extra_show_publish_dialog", true);
          startActivity(intent);
          finishHostActivity();
        }
      });
    }
    // Pull-to-refresh is off for types 14, 11, 17 and 16.
    if (contentType == 14 || contentType == 11 || contentType == 17
        || contentType == 16) {
      recycleView.setRefreshEnable(false);
    }
    if (contentType == 17 || contentType == 16) {
      emptyView.setOnClickListener(null);
    }
  }

  @Override protected void fetchData() {
    // Mapping: 15 and 16 use fetchUserPagedList, 12 and 17 use fetchUserPagedItems, and 13 uses
    // fetchPagedItems without a user; other types issue no request.
    if (contentType == 15 || contentType == 16) {
      ApiRequests.fetchUserPagedList(activity, userId, page, pageSize, mark, dataCallback);
    } else if (contentType == 12 || contentType == 17) {
      ApiRequests.fetchUserPagedItems(activity, userId, page, pageSize, mark, dataCallback);
    } else if (contentType == 13) {
      ApiRequests.fetchPagedItems(activity, page, pageSize, mark, dataCallback);
    }
  }

  public void setUserId(String uid) {
    // Null and unchanged ids are ignored.
    if (uid != null && !uid.equals(userId)) {
      userId = uid;
    }
  }

  @Override public boolean isProfileHidden(TRPostContentEntry entry) {
    // Example: with userId "u1", a post whose user id is "u1" returns true; an empty userId or a
    // post without a user entry returns false.
    if (!TextUtils.isEmpty(userId) && entry != null
        && entry.getUserEntry() != null) {
      return userId.equals(entry.getUserEntry().getUserId());
    }
    return false;
  }

  @Override protected void showEmpty(boolean isNetworkError) {
    super.showEmpty(isNetworkError);
    // Type 15 overrides the base empty state only when the cause is not a network error.
    if (contentType == 15 && !isNetworkError) {
      emptyImage.setImageResource(getPlaceholderIcon());
      emptyDesc.setVisibility(View.VISIBLE);
      emptyDesc.setText(R.string.jh);
      emptyTitle.setText(
          TRApplication.getInstance().getString(getPlaceholderText()));
    }
  }

  @Override public int getPlaceholderIcon() {
    int iconResId = R.drawable.ma;
    // Example: type 12 yields m8, type 14 yields m7, and every other type keeps ma.
    if (contentType == 11 || contentType == 12 || contentType == 13) {
      iconResId = R.drawable.m8;
    } else if (contentType == 14) {
      iconResId = R.drawable.m7;
    }
    return iconResId;
  }

  @Override public int getPlaceholderText() {
    int resId = R.string.ct;
    if (contentType == 15) {
      resId = R.string.cu;
    } else if (contentType == 14) {
      resId = R.string.cv;
    } else if (contentType == 17 || contentType == 16) {
      resId = R.string.gp;
    }
    return resId;
  }

  @Override public void loadData(boolean isRefresh, boolean isPullUp) {
    // Types 14 and 11 load from local storage with no paging, whatever the refresh flags are.
    if (contentType == 14 || contentType == 11) {
      onPortraitMode();
    } else {
      super.loadData(isRefresh, isPullUp);

      if (contentType == 17 || contentType == 16) {
        // These types have refresh disabled, so the spinner is forced off after the base load.
        recycleView.setRefreshing(false);
      }
    }
  }

  private void onPortraitMode() {
    List<TRPostContentEntry> entryList;
    entryList =
        PostStatsReporter.getInstance().queryPosts(contentType);
    // A non-empty result replaces entries wholesale. bindEntries runs in both cases, and the
    // spinner is stopped first.
    if (entryList == null || entryList.size() == 0) {
      showEmpty(false);
    } else {
      entries.clear();
      entries.addAll(entryList);
    }
    if (recycleView != null) {
      recycleView.setRefreshing(false);
    }
    bindEntries();
  }

  @Override public void onEntriesChanged(List<TRPostContentEntry> entryList) {
    super.onEntriesChanged(entryList);
    // For type 12, each delivered post gets like status 1 and is pushed into CollectLikeManager.
    if (contentType == 12) {
      for (TRPostContentEntry entry : entryList) {
        entry.setLikeStatus(1);
        CollectLikeManager.update(entry);
      }
    }
  }

  @Subscribe @Override public void handleEvent(BusEvent event) {
    super.handleEvent(event);
  }

  @Override protected int getLayoutId() {
    // Types 16 and 17 use layout cw; every other type uses cu.
    if (contentType == 16 || contentType == 17) {
      return R.layout.cw;
    }
    return R.layout.cu;
  }
}
