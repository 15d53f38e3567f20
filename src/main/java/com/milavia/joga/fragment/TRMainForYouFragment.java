/*
 * Shows the recommended post feed and a publishing status banner above it. On start it loads from
 * the network. If there is no connection, or the first load has not arrived within two seconds, it
 * shows posts stored by PostStatsReporter, or else the bundled default_data.json asset. A bus
 * event of type 128 builds a MediaUploader and puts a status view at the top of the container. It
 * then uploads the last selected file, or posts text only. The upload callbacks move that view
 * through progress, failure with retry or cancel, and success, which puts the new post first and
 * releases the uploader.
 */
package com.milavia.joga.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.components.stats.PostStatsReporter;
import com.milavia.components.net.NetworkUtils;
import com.milavia.components.net.ThreadPools;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.FileUtils;
import com.milavia.components.utils.MediaUtils;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.adapter.HintAdapter;
import com.milavia.joga.adapter.PostFeedAdapter;
import com.milavia.joga.activity.TRMainActivity;
import com.milavia.joga.analytics.events.UploadEvents;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.dialog.TRExitDialog;
import com.milavia.joga.manager.MediaUploader;
import com.milavia.joga.manager.PostContentHolder;
import com.milavia.joga.manager.SelectionManager;
import com.milavia.joga.manager.TRLinearLayoutManager;
import com.milavia.joga.manager.UserSession;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TRMainForYouFragment extends TRBasePostFragment {
    private ProgressBar progressBar;
    private ImageView cancelButton;
    private TextView statusText;
    private View uploadView;
    private LinearLayout container;
    private HintAdapter postAdapter;
    private TextView retryButton;
    /**
     * Created by beginPublish and set to null by releaseUpload; between those calls the retry and
     * cancel paths reuse this same instance.
     */
    private MediaUploader uploader;
    /**
     * Wall-clock times in ms; success and failure durations are logged as differences from
     * uploadStartTime, which exitFullScreenMode resets on each attempt, so a retry measures only
     * its own attempt.
     */
    private long uploadStartTime;
    private long uploadSuccessTime;
    private long uploadFailTime;
    private TextView hintText;
    private SelectionManager pendingMedia;
    /**
     * Path of the media being uploaded; null means a text-only post. It is cleared after success
     * or cancel but kept after a failure, so a retry sends the same file again.
     */
    private String mediaPath = null;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        this.container = view.findViewById(R.id.lk);
    }

    @Override
    protected void initContent() {
        // Without a connection the network load is skipped and local entries are shown instead.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            onPortraitMode();
        } else {
            // Watchdog: if onEntriesLoaded has not removed refreshRunnable within 2000 ms, the
            // request is cancelled and local entries are shown.
            handler2.postDelayed(refreshRunnable, 2000);
            loadData(true, false);
        }
    }

    @Override
    public void loadData(boolean refresh, boolean isAutoRefresh) {
        // Ignored until the list view exists and while a load is already running.
        if (recycleView == null || loading) return;
        // A refresh with no connection shows hint type 1 and stops the pull-to-refresh spinner
        // instead of calling the base load; paging loads go on to the base class.
        if (refresh && !NetworkUtils.isNetworkConnected(TRApplication.getInstance())) {
            if (postAdapter != null) postAdapter.showHint(1, pageSize);
            if (recycleView != null) recycleView.setRefreshing(false);
            return;
        }
        super.loadData(refresh, isAutoRefresh);
    }

    @Override
    protected void showEmpty(boolean refresh) {
        // An empty result falls back to local data rather than the base empty state.
        if (entries.size() <= 0) onPortraitMode();
        else super.showEmpty(refresh);
    }

    /**
     * Fills the feed only when it is empty. Stored posts from PostStatsReporter.queryPosts(0) are
     * copied in; if there are none, the asset loader is started. bindEntries runs at once either
     * way. In the asset case it binds the still-empty list, and the asset loader binds again once
     * parsing finishes.
     */
    private void onPortraitMode() {
        if (entries.size() <= 0) {
            // This local list shadows the field, hence this.entries below.
            List<TRPostContentEntry> entries = PostStatsReporter.getInstance().queryPosts(0);
            if (entries != null && entries.size() != 0) {
                this.entries.clear();
                this.entries.addAll(entries);
            } else {
                onLandscapeMode();
            }
            bindEntries();
        }
    }

    @Override
    protected PostFeedAdapter createAdapter() {
        // Kept as a HintAdapter field so showHint can be called later; the base class gets the
        // same instance.
        postAdapter = new HintAdapter(activity.displayMetrics, videoEventListener);
        return postAdapter;
    }

    @Override
    protected void fetchData() {
        ApiRequests.fetchRecommendList(activity, page, pageSize, mark, dataCallback);
    }

    @Override
    protected void onEntriesLoaded(List<TRPostContentEntry> entries) {
        super.onEntriesLoaded(entries);
        // A successful load cancels the watchdog so the fallback no longer replaces network data.
        if (handler2 != null) handler2.removeCallbacks(refreshRunnable);
        assignEntryIds(entries);
        // Hint type 2 follows a completed load, while type 1 marks a refresh attempted without
        // network.
        if (postAdapter != null) postAdapter.showHint(2, pageSize);
    }

    /**
     * Ids restart at 0 for each loaded batch, so a batch of three gets ids 0, 1 and 2. Each entry
     * is also recorded with PostStatsReporter, using the same 0 argument that onPortraitMode
     * passes to queryPosts.
     */
    private void assignEntryIds(List<TRPostContentEntry> entries) {
        for (int i = 0; entries != null && i < entries.size(); i++) {
            TRPostContentEntry entry = entries.get(i);
            entry.setId((long) i);
            PostStatsReporter.addEntry(entry, 0, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending watchdog and any scheduled status-view removal so neither runs after
        // the fragment is destroyed.
        if (handler2 != null) handler2.removeCallbacksAndMessages(null);
    }

    /**
     * Shared by the watchdog and the delayed status-view removal, which is why onDestroy clears
     * everything on it.
     */
    private Handler handler2 = new Handler();
    // Stops a slow first load and falls back to the locally available entries.
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            cancelRequests();
            // Does nothing if the feed already holds entries.
            onPortraitMode();
        }
    };

    @Override
    @Subscribe
    public void handleEvent(BusEvent event) {
        // Type 128 carries the post description at index 0 and the tags at index 1; every event,
        // including this one, still reaches the base handler.
        if (event != null && event.getType() == 128) {
            Object[] args = event.getData();
            if (args != null) beginPublish((String) args[0], (String) args[1]);
        }
        super.handleEvent(event);
    }

    /**
     * Reads default_data.json on pool 1, off the UI thread, parses it with
     * TRPostContentEntry.parseArray and swaps the result into the feed on the UI thread. An IO or
     * JSON error is only printed, and the feed is left as it was.
     */
    private void onLandscapeMode() {
        ThreadPools.getPool(1).execute(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(TRApplication.getInstance().getResources().getAssets().open("default_data.json")));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, which is harmless for JSON because
                        // raw newlines cannot occur inside JSON strings.
                        builder.append(line);
                    }
                    reader.close();
                    final List<TRPostContentEntry> defaultEntries = TRPostContentEntry.parseArray(new JSONObject(builder.toString()));
                    // If the fragment has no activity by now, the parsed data is dropped.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                entries.clear();
                                entries.addAll(defaultEntries);
                                bindEntries();
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Repeats the close for the exception path, where the explicit close above was
                    // skipped.
                    CommonUtils.closeQuietly(reader);
                }
            }
        });
    }

    @Override
    protected void onCollectClick(View itemView, TRPostContentEntry entry) {
        super.onCollectClick(itemView, entry);
        if (activity instanceof TRMainActivity) {
            ((TRMainActivity) activity).showCollectThumb(entry);
        }
    }

    /**
     * Sets up a fresh uploader holding the post text and tags, then builds the status view, which
     * also starts the upload.
     */
    private void beginPublish(String description, String tags) {
        uploader = new MediaUploader();
        uploader.getMediaEntry().setTags(tags);
        uploader.getMediaEntry().setDescription(description);
        uploader.setCallback(uploadCallback);
        enterFullScreenMode();
    }

    private void enterFullScreenMode() {
        // Inserted at index 0 so the status view sits above the other children of the container.
        uploadView = LayoutInflater.from(activity).inflate(R.layout.e5, container, false);
        container.addView(uploadView, 0);
        TRImageView imageView = uploadView.findViewById(R.id.hx);
        TextView textView = uploadView.findViewById(R.id.rl);
        statusText = uploadView.findViewById(R.id.so);
        statusText.setText(activity.getString(R.string.n5));
        progressBar = uploadView.findViewById(R.id.l8);
        cancelButton = uploadView.findViewById(R.id.hc);
        retryButton = uploadView.findViewById(R.id.sc);
        cancelButton.setOnClickListener(uploadClickListener);
        retryButton.setOnClickListener(uploadClickListener);
        hintText = uploadView.findViewById(R.id.ru);
        TRLinearLayoutManager layoutManager = new TRLinearLayoutManager(TRApplication.getInstance());
        layoutManager.setOrientation(TRLinearLayoutManager.HORIZONTAL);
        cancelButton.setOnClickListener(uploadClickListener);
        retryButton.setOnClickListener(uploadClickListener);
        pendingMedia = SelectionManager.getInstance();
        // Keeps the last selected item.
        for (String s : pendingMedia.getSelectedItems()) {
            mediaPath = s;
        }
        // Media posts show the file thumbnail and start at 0%; text posts hide the image, show the
        // description in its place and start at 30%.
        if (!TextUtils.isEmpty(mediaPath)) {
            statusText.setText(getString(R.string.n5, "0%"));
            imageView.setImagePath(Uri.parse("file://" + mediaPath), getResources().getDimensionPixelOffset(R.dimen.gi), getResources().getDimensionPixelOffset(R.dimen.gi));
            textView.setVisibility(View.INVISIBLE);
        } else {
            statusText.setText(getString(R.string.n5, "30%"));
            String desc = uploader.getMediaEntry().getDescription();
            imageView.setVisibility(View.INVISIBLE);
            textView.setText(desc);
        }
        // Starts the upload; the view must be built first because the callbacks write to its
        // widgets.
        exitFullScreenMode();
    }

    /**
     * Chooses the upload by file type. Images call simulateProgress(10) and upload under a WebP
     * compressed name. Other files call simulateProgress(3) and uploadVideo under an MP4 name.
     * With no media path, only text is posted. This is also the retry entry point, so each call
     * resets uploadStartTime.
     */
    private void exitFullScreenMode() {
        if (!TextUtils.isEmpty(mediaPath)) {
            if (MediaUtils.isImageFile(mediaPath)) {
                uploader.simulateProgress(10);
                uploader.upload(mediaPath, "img_upload_compress.webp");
            } else {
                uploader.simulateProgress(3);
                uploader.uploadVideo(mediaPath, "vid_upload_compress.mp4");
            }
        } else {
            uploader.postText();
        }
        uploadStartTime = System.currentTimeMillis();
    }

    /**
     * Reports the outcome of each upload attempt back to the status view; each UI change is posted
     * with runOnUiThreadSafe.
     */
    MediaUploader.UploadCallback uploadCallback = new MediaUploader.UploadCallback() {
        @Override
        public void onUploadSuccess(String postId) {
            // Selection state is cleared and success is logged even when the fragment is detached;
            // only the view updates are skipped.
            mediaPath = null;
            pendingMedia.getSelectedItems().clear();
            uploadSuccessTime = System.currentTimeMillis();
            UploadEvents.logEvent("upload_success");
            UploadEvents.logUploadSuccess(uploadSuccessTime - uploadStartTime, postId);
            if (!isAdded()) return;
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    statusText.setText(R.string.mf);
                    retryButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // The banner is removed five seconds later, but the uploader is released right
                    // away.
                    scheduleUploadViewRemoval();
                    if (adapter != null) {
                        // The published post, if PostContentHolder has one, goes first in the feed
                        // and is then cleared from the holder so it is not inserted twice.
                        TRPostContentEntry postEntry = PostContentHolder.getInstance().getPostContent();
                        if (postEntry != null) {
                            TRMainForYouFragment.this.entries.add(0, postEntry);
                            bindEntries();
                            PostContentHolder.getInstance().setPostContent(null);
                        }
                    }
                }
            });
        }

        @Override
        public void onUploadFailure(String error, int errorCode) {
            // Unlike success, a detached fragment also skips the failure logging.
            if (!isAdded()) return;
            UploadEvents.logEvent("upload_failed");
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    statusText.setText(R.string.md);
                    retryButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.VISIBLE);
                    // Progress returns to 0 while the uploader is kept, so retry can reuse it.
                    progressBar.setProgress(0);
                    uploadFailTime = System.currentTimeMillis();
                    UploadEvents.logUploadFailed(uploadFailTime - uploadStartTime, error, errorCode);
                }
            });
        }

        @Override
        public void onProgress(final int progress) {
            if (!isAdded()) return;
            if (statusText != null && statusText.getText().toString().equals(getString(R.string.me))) {
                statusText.setText(getString(R.string.n5));
            }
            // For example, progress 42 is shown as "42%" through the n5 format string.
            final String percentText = progress + "%";
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    Context ctx = getContext();
                    if (ctx != null) statusText.setText(ctx.getString(R.string.n5, percentText));
                    progressBar.setProgress(progress);
                    hintText.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * The removal waits on handler2, so onDestroy cancels it if the fragment goes first.
     */
    private void scheduleUploadViewRemoval() {
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(uploadView);
            }
        }, 5000);
        releaseUpload();
    }

    /**
     * Reached from the retry button, which is shown after a failure. Without a connection it only
     * shows a toast and leaves the failed state on screen; otherwise it resets the status to 0%
     * and restarts the same upload.
     */
    private void retryUpload() {
        if (!NetworkUtils.isNetworkConnected(TRApplication.getInstance())) {
            ToastUtils.showToast(TRApplication.getInstance(), R.string.gc);
            return;
        }
        statusText.setText(getString(R.string.n5, "0%"));
        hintText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        exitFullScreenMode();
    }

    /**
     * The two ids are those of the cancel and retry buttons found in enterFullScreenMode.
     */
    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.hc:
                    // Cancel asks for confirmation. Only the negative button has a listener, and
                    // that listener discards the upload.
                    new TRExitDialog.Builder().setTitle(getString(R.string.mc)).setMessage(getString(R.string.mb))
                            .setPositiveText(getString(R.string.ak)).setNegativeText(getString(R.string.ma))
                            .setNegativeListener(new TRExitDialog.NegativeListener() {
                                @Override
                                public void onClick() {
                                    mediaPath = null;
                                    UploadEvents.logEvent("upload_failed_close");
                                    pendingMedia.getSelectedItems().clear();
                                    String compressPath = uploader.getMediaEntry().getCompressMediaPath();
                                    // Only a non-image compressed file is deleted, so a compressed
                                    // video is removed while an image's compressed file is left.
                                    if (!TextUtils.isEmpty(compressPath) && !MediaUtils.isImageFile(compressPath)) {
                                        FileUtils.deleteFile(new File(compressPath));
                                    }
                                    releaseUpload();
                                    container.removeView(uploadView);
                                }
                            }).build().show(getActivity().getSupportFragmentManager(), "upload");
                    break;
                case R.id.sc:
                    UploadEvents.logEvent("upload_failed_retry");
                    // Retrying needs a logged-in user; otherwise the login dialog opens and
                    // nothing is retried.
                    if (!UserSession.isLoggedIn()) UserSession.showLoginDialog(activity);
                    else retryUpload();
                    break;
            }
        }
    };

    /**
     * Announces the end of the upload with bus event 129, then releases and drops the uploader.
     * Nothing may use uploader afterwards until beginPublish creates a new one.
     */
    private void releaseUpload() {
        EventBus.getInstance().post(new BusEvent(129));
        uploader.release();
        uploader = null;
    }

}
