/*
 * A FrameLayout that plays one post's video through TRVideoView and overlays a cover, a start
 * button, a seek bar with time labels, loading, error and replay panels, and download and
 * fullscreen controls. setPostContentEntry binds a post and sizes the view. startPlayback,
 * pausePlayback and the click and seek handlers drive the player. The player's info, completion
 * and error callbacks switch which overlays are visible. State is kept in a few shared fields:
 * playing, seeking, needSetSource and preparedTime. preparedTime is set when the player is
 * prepared or resumed, and its elapsed time is added to the application's play-time total on pause
 * or completion.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.entry.TRSize;
import com.milavia.components.net.NetworkUtils;
import com.milavia.components.utils.StoragePaths;
import com.milavia.components.utils.SpUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.adapter.ShareAppAdapter;
import com.milavia.joga.analytics.events.ActiveEvents;
import com.milavia.joga.analytics.events.PerformanceEvents;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.helper.ShareAppManager;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.PlayerState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TRPLVideoTextureView extends FrameLayout implements View.OnClickListener {

    private TRVideoView videoView;

    private TextView currentTimeView;
    private TextView durationView;
    private SeekBar seekBar;
    private ImageView playButton;
    private View controlsLayout;
    private ImageView toggleButton;
    private ImageView startButton;
    private TRImageProgressView downloadButton;
    private View fullscreenButton;

    private View loadingView;
    private View coverView;
    private TRImageView blurredThumbnail;
    private LinearLayout errorView;
    private TRImageView thumbnailView;
    private TextView replayButton;

    private View closeButton;
    private View replayView;
    private RecyclerView recommendList;
    private ShareAppAdapter recommendAdapter;
    private View bigPlayArea;
    private View pauseArea;

    /**
     * Size limits passed to setPostContentEntry; computeLayoutParams uses viewWidth, and
     * applyLandscapeLayout uses both, swapping them for landscape videos.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Margin in pixels applied to each side, so computeLayoutParams subtracts it twice from
     * viewWidth; it defaults to 30 in the constructor.
     */
    private int widthPadding;

    private TRPostContentEntry postEntry;

    /**
     * Total length in milliseconds, read from the player when the first frame renders; until then
     * it is 0, so every seek position computed from it is 0.
     */
    private long videoDuration;

    /**
     * Milliseconds the controls stay up after showControlsTemporarily or a seek while playing; it
     * is static, so all instances share it.
     */
    private static int hideDelay = 3000;

    /**
     * Set true by startPlayback and false by pausePlayback, stopPlayback and the error handler; it
     * records what this view asked for, which can differ from the player's own state.
     */
    private boolean playing;
    /**
     * True from the moment the seek thumb is touched until it is released; while set, clicks are
     * ignored and progress refreshes do not move the thumb.
     */
    private boolean seeking;
    /**
     * Forces startPlayback to call setVideoPath; a new post sets it, and the first start clears
     * it.
     */
    private boolean needSetSource;
    /**
     * Set by applyLandscapeLayout and cleared by applyPortraitLayout; only while it is set do
     * updateControls and hideControls touch the fullscreen button.
     */
    private boolean fullScreen;

    private DisallowListener disallowListener;
    private PlayerStatusListener playerStatusListener;

    // for log
    private long loadStartTime;
    /**
     * Time from which watched time is counted; 0 means nothing is pending. pausePlayback and the
     * completion callback read it and reset it to 0, so the same span is never added twice.
     */
    private long preparedTime;
    private long playDuration;

    /**
     * Receives false when a seek drag starts and true when it ends, so that a parent can stop
     * stealing the touch during the drag.
     */
    public interface DisallowListener {
        void setDisallowIntercept(boolean disallowed);
    }

    /**
     * A class with empty method bodies rather than an interface, so a caller overrides only the
     * callbacks it needs.
     */
    public static class PlayerStatusListener {
        public void onPlayStarted(TRPLVideoTextureView view) {
        }

        public void onPlayPaused(TRPLVideoTextureView view) {
        }

        public void onFullscreenClicked(TRPLVideoTextureView view) {
        }

        public void onDownloadClicked(TRPostContentEntry postEntry, TRPLVideoTextureView view) {
        }
    }

    public TRPLVideoTextureView(Context context) {
        this(context, null);
    }

    public TRPLVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, looks up every child and wires the listeners before initPlayer runs,
     * because initPlayer configures the videoView found here.
     */
    public TRPLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        widthPadding = 30;
        needSetSource = true;

        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.e6, this, true);
        setOnClickListener(this);

        controlsLayout = findViewById(R.id.l_);
        seekBar = (SeekBar) findViewById(R.id.cg);
        playButton = (ImageView) findViewById(R.id.ce);
        currentTimeView = (TextView) findViewById(R.id.cd);
        durationView = (TextView) findViewById(R.id.cc);
        toggleButton = (ImageView) findViewById(R.id.cf);

        // The bar runs from 0 to 1000, so every conversion between bar progress and time
        // multiplies or divides by 1000.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        toggleButton.setOnClickListener(this);

        videoView = (TRVideoView) findViewById(R.id.uu);
        loadingView = findViewById(R.id.uo);
        coverView = findViewById(R.id.ix);
        thumbnailView = (TRImageView) findViewById(R.id.uj);
        blurredThumbnail = (TRImageView) findViewById(R.id.al);
        replayButton = (TextView) findViewById(R.id.e4);
        errorView = (LinearLayout) findViewById(R.id.e3);
        startButton = (ImageView) findViewById(R.id.uq);
        startButton.setOnClickListener(this);


        replayButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);

        replayView = findViewById(R.id.iy);
        recommendList = (RecyclerView) findViewById(R.id.ut);
        recommendList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        closeButton = findViewById(R.id.us);
        downloadButton = (TRImageProgressView) findViewById(R.id.uk);

        replayView.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);

        fullscreenButton = findViewById(R.id.um);
        bigPlayArea = findViewById(R.id.ul);
        pauseArea = findViewById(R.id.un);
        bigPlayArea.setOnClickListener(clickListener);
        pauseArea.setOnClickListener(clickListener);

        // Keeps the video surface transparent so the cover shows until the first frame renders;
        // the info callback then sets alpha to 1.
        videoView.setAlpha(0);

        initPlayer();
    }

    /**
     * Handles the secondary controls by view id. The ce and ul views ask the listener for
     * fullscreen, but only when no seek is in progress.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ce: {
                    if (!seeking) {
                        if (playerStatusListener != null) {
                            playerStatusListener.onFullscreenClicked(TRPLVideoTextureView.this);
                        }
                    }
                    break;
                }

                case R.id.ul: {
                    if (!seeking) {
                        if (playerStatusListener != null) {
                            playerStatusListener.onFullscreenClicked(TRPLVideoTextureView.this);
                        }
                    }
                    break;
                }

                // Restarts from the beginning: the bar is reset, pausePlayback adds the pending
                // watched time to the total, and startPlayback(true) reloads the source.
                case R.id.us: {
                    hideControls();
                    setViewVisibility(replayView, View.INVISIBLE);
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                    pausePlayback();
                    startPlayback(true);

                    ActiveEvents.logEvent("vd_replay_click");
                    ActiveEvents.logEvent("vd_play_event");
                    break;
                }
                // The download events are logged only when a listener is set to handle the click.
                case R.id.uk: {
                    if (playerStatusListener != null) {
                        playerStatusListener.onDownloadClicked(postEntry, TRPLVideoTextureView.this);
                        ActiveEvents.logEvent("vd_download_click");
                        ActiveEvents.logEvent("save_click");
                    }
                    break;

                }

                // Retry after an error: the options and listeners are applied again, the error
                // panel is hidden, and startPlayback(true) reloads the path that the error handler
                // had stopped.
                case R.id.e4: {

                    initPlayer();
                    setViewVisibility(errorView, View.GONE);
                    startPlayback(true);
                }
            }
        }
    };

    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Refreshes the bar and the labels while the player plays, then reposts itself at the next
     * whole second of position. For example, at position 2350 ms the next run comes 650 ms later.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                long delay = getCurrentProgress();
                if (delay != -1) {
                    // The chain ends once a seek starts or the controls are hidden; updateControls
                    // starts it again.
                    if (!seeking && isControlsVisible()) {
                        scheduleProgressUpdate(1000 - (delay % 1000));
                    }
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the pending hide and refresh tasks, so that neither a refresh nor the
            // controls disappearing interrupts the drag.
            seeking = true;
            Log.i("mSeekListener", "seekingTouch...");
            if (disallowListener != null) {
                disallowListener.setDisallowIntercept(false);
            }
            removeCallbacks(hideControlsTask);
            removeCallbacks(progressTask);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser)
                return;
            Log.i("mSeekListener", "seekingChange...");

            // Previews the target time during the drag. For example, videoDuration 120000 with
            // progress 250 gives 30000 ms, shown as "00:30".
            long duration = videoDuration * progress / 1000;
            String time = formatTime(duration);
            if (durationView != null)
                durationView.setText(time);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i("mSeekListener", "seekingStop...");
            if (disallowListener != null) {
                disallowListener.setDisallowIntercept(true);
            }
            // Uses the same per-mille mapping as the preview. In the paused state no seekTo is
            // issued and only the label changes.
            long pos = videoDuration * seekBar.getProgress() / 1000;
            if (videoView != null) {
                if (videoView.getPlayerState() != PlayerState.PAUSED) {
                    setViewVisibility(loadingView, View.VISIBLE);
                    videoView.seekTo(pos);
                    startPlayback(false);
                } else {
                    String time = formatTime(pos);
                    if (durationView != null)
                        durationView.setText(time);
                }
            }
            // Aligns the first refresh after the seek to a whole second. For example, pos 30400
            // gives a delay of 600 ms.
            long delay = 1000 - (pos % 1000);

            updateControls(delay);
            // Cleared last, so the refresh task posted by updateControls sees seeking false by the
            // time it runs.
            seeking = false;
        }
    };

    /**
     * Runs from the constructor and again from the retry click, applying the options from
     * createAvOptions and the view's own callback objects.
     */
    private void initPlayer() {
        videoView.setAVOptions(createAvOptions());
        videoView.setDisplayAspectRatio(1);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnVideoSizeChangedListener(sizeChangedListener);
    }

    /**
     * Load time is the gap since startPlayback stamped loadStartTime; the same stamp in
     * preparedTime also starts watched-time counting.
     */
    private PLOnPreparedListener preparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int arg0) {
            preparedTime = System.currentTimeMillis();

            long loadDuration = preparedTime - loadStartTime;
            PerformanceEvents.logVideoLoadingTime(loadDuration);
            logEvent("onPrepared " + loadDuration);
        }
    };

    /**
     * 设置视频内容
     *
     * @param width     最大宽度
     * @param height    最大高度
     */
    public void setPostContentEntry(TRPostContentEntry postEntry, int width, int height) {
        viewWidth = width;
        viewHeight = height;

        // Compares references, not contents, so rebinding the same object only updates the sizes
        // and the download button.
        boolean newPost = (postEntry != this.postEntry);
        this.postEntry = postEntry;

        // Runs on every bind, so a list that rebinds the same entry still refreshes the download
        // progress.
        setDownloadProgress(this.postEntry);

        // A different post gets a new layout, has its source reloaded on the next start, and
        // returns to the idle cover with its start button.
        if (newPost) {
            applyPortraitLayout();
            needSetSource = true;
            resetLayout();
        }
    }

    /**
     * Needs a non-null entry. Save status 3 selects one drawable and any other status selects the
     * other; the progress is passed with -1L as its second argument.
     */
    public void setDownloadProgress(TRPostContentEntry postEntry) {
        if (downloadButton != null) {
            downloadButton.setProgressDelay(postEntry.getDlProgress(), -1L);
            downloadButton.setImageResource(postEntry.getSaveStatus() == 3 ? R.drawable.me : R.drawable.md);
        }
    }

    public TRPostContentEntry getPostContentEntry() {
        return postEntry;
    }

    /**
     * Idle state: the cover, start and download buttons are visible, the replay and error panels
     * and the controls are hidden, and the bar is at 0.
     */
    private void resetLayout() {
        setViewVisibility(coverView, View.VISIBLE);
        setViewVisibility(startButton, View.VISIBLE);
        setViewVisibility(downloadButton, View.VISIBLE);
        setViewVisibility(replayView, View.INVISIBLE);
        setViewVisibility(errorView, View.GONE);
        hideControls();

        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    /**
     * Notifies the listener and stamps loadStartTime before checking the entry, so both happen
     * even when nothing can play.
     */
    public void startPlayback(boolean reloadSource) {
        logEvent("点击开始");
        loadStartTime = System.currentTimeMillis();
        if (playerStatusListener != null) {
            playerStatusListener.onPlayStarted(this);
        }
        // A missing entry, a missing video or a blank local path skips the player entirely, but
        // the start and toggle buttons are still hidden below.
        if (videoView != null && postEntry != null && postEntry.getVideoEntry() != null) {
            String url = postEntry.getVideoEntry().getLocalVideoPath();

            if (!StringUtils2.isBlank(url)) {
                // The path is set on the first start after a new post or when a reload is asked
                // for. Otherwise the call resumes, and if this view was paused preparedTime
                // restarts at now, so the paused span is not counted.
                if (needSetSource || reloadSource) {
                    videoView.setVideoPath(url);
                } else if (!playing) {
                    preparedTime = System.currentTimeMillis();
                }

                setViewVisibility(loadingView, View.VISIBLE);
                videoView.start();
                playing = true;
                needSetSource = false;
            }
        }

        setViewVisibility(startButton, View.GONE);
        setViewVisibility(toggleButton, View.GONE);
    }

    /**
     * Pauses the player and clears playing, then adds the time watched since preparedTime to the
     * application total.
     */
    public void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
            playing = false;
            setViewVisibility(loadingView, View.GONE);
        }
        if (playerStatusListener != null) {
            playerStatusListener.onPlayPaused(this);
        }
        logEvent("pause");

        if (preparedTime > 0) {
            playDuration = System.currentTimeMillis() - preparedTime;
            TRApplication.getInstance().addTime(playDuration);
            preparedTime = 0;
        }
    }

    /**
     * Stops the player without adding watched time and without setting needSetSource.
     */
    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
            playing = false;
        }
    }

    /**
     * Chooses the next action from the playing flag, not from the player's reported state; a
     * resume never reloads the source.
     */
    private void togglePlayback() {
        if (videoView != null) {
            if (playing) {
                pausePlayback();
            } else {
                startPlayback(false);
            }
        }
    }

    public void restoreState() {
        // Copied first because pausePlayback clears the field that the branch below depends on.
        boolean playing = this.playing;
        pausePlayback();
        if (playing) {
            if (replayView != null) {
                // A visible replay panel means playback had finished, so the path is set again and
                // the idle layout comes back. Otherwise, with playing now false, updateControls
                // shows the toggle as a play icon and keeps the bar hidden.
                if (replayView.getVisibility() == VISIBLE) {
                    String url = postEntry.getVideoEntry().getLocalVideoPath();
                    if (!StringUtils2.isBlank(url)) {
                        videoView.setVideoPath(url);
                    }
                    resetLayout();
                } else {
                    showControlsTemporarily();
                    setViewVisibility(replayView, GONE);
                    setViewVisibility(coverView, VISIBLE);
                    setViewVisibility(errorView, GONE);
                }
            }
        }
    }

    /**
     * Handles taps on the root view, the toggle button and the start button. All of them are
     * ignored while a seek is in progress.
     */
    @Override
    public void onClick(View v) {
        if (!seeking) {
            if (playing) {
                // While playing, only the toggle button pauses; a tap anywhere else just shows the
                // controls again.
                if (v.getId() == R.id.cf) {
                    togglePlayback();
                }
                showControlsTemporarily();
            } else {
                // The first start, when the start button is visible, needs a network connection;
                // otherwise a toast is shown and nothing plays. Later taps toggle without that
                // check.
                if (startButton.getVisibility() == VISIBLE) {
                    if (!NetworkUtils.isNetworkConnected(TRApplication.getInstance())) {
                        ToastUtils.showToast(TRApplication.getInstance(), R.string.gd);
                        return;
                    }
                    togglePlayback();
                    setViewVisibility(startButton, View.GONE);
                    setViewVisibility(downloadButton, View.GONE);
                    hideControls();
                } else {
                    togglePlayback();
                    showControlsTemporarily();
                }

                ActiveEvents.logEvent("vd_play_click");
                ActiveEvents.logEvent("vd_play_event");
            }
        }
    }

    /**
     * A delay of 0 makes the progress task run at once, so the labels are current as soon as the
     * controls appear.
     */
    private void showControlsTemporarily() {
        updateControls(0);
    }

    /**
     * While playing, this schedules the progress refresh and the hide. While paused, both are
     * cancelled so the toggle stays on screen. The bar is shown only while playing, and the toggle
     * icon reflects the playing flag.
     */
    private void updateControls(long delay) {
        if (fullScreen) {
            setViewVisibility(fullscreenButton, View.VISIBLE);
        }
        setViewVisibility(toggleButton, View.VISIBLE);

        if (playing) {
            scheduleProgressUpdate(delay);
            scheduleHide();
        } else {
            removeCallbacks(progressTask);
            removeCallbacks(hideControlsTask);
        }

        setViewVisibility(controlsLayout, playing ? View.VISIBLE : View.GONE);

        if (toggleButton != null) {
            toggleButton.setImageResource(playing ? R.drawable.mf : R.drawable.mg);
        }
    }

    /**
     * Cancels no tasks; a pending progress task ends its own chain because isControlsVisible
     * becomes false.
     */
    private void hideControls() {
        setViewVisibility(controlsLayout, View.GONE);
        if (fullScreen) {
            setViewVisibility(fullscreenButton, View.GONE);
        }
        setViewVisibility(toggleButton, View.GONE);
    }

    /**
     * Removing the task first means repeated taps restart the countdown instead of queuing several
     * hides.
     */
    private void scheduleHide() {
        removeCallbacks(hideControlsTask);
        postDelayed(hideControlsTask, hideDelay);
    }

    private boolean isControlsVisible() {
        return controlsLayout != null && controlsLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A delay of 0 or less posts the task to run immediately, and any earlier pending run is
     * dropped.
     */
    private void scheduleProgressUpdate(long delay) {
        removeCallbacks(progressTask);
        if (delay > 0) {
            postDelayed(progressTask, delay);
        } else {
            post(progressTask);
        }
    }

    /**
     * Works only when no seek is in progress and the player reports PLAYING; otherwise it returns
     * 0 and changes nothing. For example, position 30000 with duration 120000 sets the bar to 250.
     * A buffer of 40 percent becomes secondary progress 400.
     */
    private long getCurrentProgress() {
        long toPlaySeconds = 0;
        if (videoView != null && !seeking && videoView.getPlayerState() == PlayerState.PLAYING) {
            long position = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            if (seekBar != null) {
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    seekBar.setProgress((int) pos);
                }
                int percent = videoView.getBufferPercentage();
                seekBar.setSecondaryProgress(percent * 10);
            }
            if (currentTimeView != null) {
                // currentTimeView receives the total from videoDuration and durationView the
                // current position, the same label that the seek preview writes into.
                String time = formatTime(videoDuration);
                currentTimeView.setText(time);
            }
            if (durationView != null) {
                String time = formatTime(position);
                durationView.setText(time);
            }
            toPlaySeconds = position;
        }
        return toPlaySeconds;
    }

    /**
     * Truncates to whole seconds and adds the hour field only when needed. For example, 65000
     * gives "01:05" and 3725000 gives "01:02:05".
     */
    private static String formatTime(long millis) {
        int seconds = (int) (millis / 1000);
        int second = seconds % 60;
        int minute = (seconds / 60) % 60;
        int hour = seconds / 3600;
        return hour > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second) : String.format(Locale.US, "%02d:%02d", minute, second);
    }

    /**
     * Ignores null, so callers can pass any overlay without checking whether the layout has it.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private PLOnInfoListener infoListener = new PLOnInfoListener() {

        @Override
        public void onInfo(int what, int extra) {
            switch (what) {

                // The spinner appears only if this view is meant to be playing; buffering end
                // always hides it.
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                    if (playing) {
                        setViewVisibility(loadingView, View.VISIBLE);
                    }
                    logEvent("开始缓冲");
                    break;

                case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
                    logEvent("缓冲结束");
                    setViewVisibility(loadingView, View.GONE);
                    break;

                // First frame: the total length becomes known here, the video surface is revealed
                // and the idle overlays are removed.
                case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
                    videoDuration = videoView.getDuration();

                    // Both checks read the start button before it is hidden below, so they fire
                    // only on the first frame after the idle cover.
                    if (startButton != null && startButton.getVisibility() == VISIBLE) {
                        logEvent("开始播放");
                    }
                    if (startButton != null && startButton.getVisibility() == VISIBLE) {
                        hideControls();
                    }
                    setViewVisibility(startButton, View.GONE);
                    setViewVisibility(downloadButton, View.GONE);
                    setViewVisibility(coverView, View.GONE);
                    setViewVisibility(loadingView, View.GONE);
                    videoView.setAlpha(1);

                    break;
                // For info code 10004, the overlays are cleared if this view is playing. If the
                // player reports PLAYING while the flag is false, it is paused so the two agree.
                case 10004:
                    if (playing) {
                        setViewVisibility(coverView, View.GONE);
                        setViewVisibility(loadingView, View.GONE);
                    }
                    if (!playing && videoView.getPlayerState() == PlayerState.PLAYING) {
                        pausePlayback();
                    }
                    break;
            }
        }
    };

    /**
     * Acts only when the start button is gone, which is the case once playback has begun. It shows
     * the replay panel over the cover and adds the remaining watched time.
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {

        @Override
        public void onCompletion() {

            if (startButton != null && startButton.getVisibility() == View.GONE) {
                setViewVisibility(coverView, View.VISIBLE);
                setViewVisibility(replayView, View.VISIBLE);
                hideControls();

                logEvent("onCompletion");
                if (preparedTime > 0) {
                    playDuration = System.currentTimeMillis() - preparedTime;
                    TRApplication.getInstance().addTime(playDuration);
                    preparedTime = 0;
                }
                ActiveEvents.logEvent("vd_finish_play_event");

                ActiveEvents.logEvent("vd_replay_show");
                if (recommendList != null) {
                    if (recommendAdapter == null) {
                        recommendAdapter = ShareAppAdapter.create(getContext());
                        recommendList.setAdapter(recommendAdapter);
                    }

                    // The share link is built from the string resource with the stored share
                    // domain, the video id and the tag "video"; the title uses the poster's user
                    // name.
                    String shareDomain = SpUtils.getShareDomain();
                    long videoId = postEntry.getVideoEntry().getId();
                    String shareTagVideo = "video";
                    String shareVdLink = getContext().getString(R.string.jw, shareDomain, videoId, shareTagVideo);

                    String userName = postEntry.getUserEntry().getUserName();

                    String shareTitle = getContext().getString(R.string.jv, userName);

                    recommendAdapter.setShareLink(shareVdLink);
                    recommendAdapter.setShareTitle(shareTitle);
                    recommendAdapter.setShowAppName(false);
                    // Works on a new list, so trimming it with subList leaves the manager's list
                    // as it was. With five apps, only the first three are shown.
                    List entries = new ArrayList<>(ShareAppManager.getInstance().getShareAppList());
                    if (entries.size() > 3) {
                        entries = entries.subList(0, 3);
                        recommendAdapter.setEntries(entries);
                    } else {
                        recommendAdapter.setEntries(entries);
                    }

                }
            }
        }
    };

    /**
     * Only code -3 stops the player and shows the error panel with its retry button. Every code is
     * logged and reported, and true is returned in all cases.
     */
    private PLOnErrorListener errorListener = new PLOnErrorListener() {

        @Override
        public boolean onError(int errorCode) {
            if (errorCode == -3) {
                if (videoView != null) {
                    videoView.stopPlayback();
                    playing = false;
                }
                setViewVisibility(errorView, View.VISIBLE);
                setViewVisibility(loadingView, View.GONE);
                setViewVisibility(toggleButton, View.GONE);
                setViewVisibility(downloadButton, View.GONE);
                setViewVisibility(coverView, View.VISIBLE);
            }
            logEvent("mOnErrorListener onError: " + errorCode);
            ActiveEvents.logVideoLoadFailed(String.valueOf(errorCode));
            return true;
        }
    };

    private PLOnVideoSizeChangedListener sizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            logEvent("onVideoSizeChanged: " + width + "///" + height);
        }
    };

    /**
     * Prefixes the instance's hashCode, so log lines from several players on one screen can be
     * told apart.
     */
    private void logEvent(String event) {
        Log.e("pl_video", hashCode() + ":  " + event);
    }

    /**
     * Shared options: a timeout of 10 * 1000 ms, a "mediacodec" value of 0, and a cache directory
     * from StoragePaths.
     */
    public static AVOptions createAvOptions() {
        AVOptions options = new AVOptions();

        options.setInteger("timeout", 10 * 1000);

        options.setInteger("mediacodec", 0);

        options.setString("cache-dir", StoragePaths.getCacheDir());
        return options;
    }

    /**
     * Sizes the view to the padded width and scales the height to the video's aspect, capped so it
     * is never taller than it is wide. A missing or non-positive size is treated as square.
     */
    private FrameLayout.LayoutParams computeLayoutParams(FrameLayout.LayoutParams params, int w, int h) {
        if (null == params) {
            params = getNormalParmas();
        }
        // For example, viewWidth 1080 with padding 30 gives 1020. A 1280x720 video gets height
        // 573; a 720x1280 video would get 1813, which is capped to 1020.
        int maxWidth = viewWidth - widthPadding * 2;
        if (h <= 0 || w <= 0) {
            h = maxWidth;
            w = maxWidth;
        }
        params.width = maxWidth;
        params.height = (int) ((params.width * h) / w);
        if (params.height > maxWidth) {
            params.height = maxWidth;
        }
        return params;
    }

    public void setOnPlayerStatusListener(PlayerStatusListener listener) {
        playerStatusListener = listener;
    }

    public void setDisplayOrientation(int orientation) {
        if (videoView != null) {
            videoView.setDisplayOrientation(orientation);
        }
    }

    public void setDisplayAspectRatio(int aspectRatio) {
        if (videoView != null) {
            videoView.setDisplayAspectRatio(aspectRatio);
        }
    }

    /**
     * Read only when layout params are computed, so call it before setPostContentEntry or
     * applyPortraitLayout for it to take effect.
     */
    public void setWidthPadding(int padding) {
        widthPadding = padding;
    }

    /**
     * Needs the post's video info and size. It sizes the view and the thumbnail from
     * computeLayoutParams and loads the thumbnail, or the video image when the thumbnail is blank,
     * decoded at that size.
     */
    public void applyPortraitLayout() {
        fullScreen = false;
        setViewVisibility(fullscreenButton, View.GONE);
        setViewVisibility(errorView, View.GONE);
        if (postEntry != null) {
            TRSize trSize = postEntry.getVideoEntry().getVideoInfo().getVideoSizeImg();
            int w = trSize.getWidth();
            int h = trSize.getHeight();

            FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
            params = computeLayoutParams(params, w, h);
            if (thumbnailView != null) {
                ViewGroup.LayoutParams thumbLayoutParams = thumbnailView.getLayoutParams();
                // When the thumbnail has no params of its own, it takes the same params object
                // that this view is given below.
                if (null == thumbLayoutParams) {
                    thumbLayoutParams = params;
                } else {
                    thumbLayoutParams.width = params.width;
                    thumbLayoutParams.height = params.height;
                }

                thumbnailView.setLayoutParams(thumbLayoutParams);

                String thumbnail = postEntry.getVideoEntry().getVideoInfo().getVideoThumbnail();
                if (StringUtils2.isBlank(thumbnail)) {
                    thumbnail = postEntry.getVideoEntry().getVideoInfo().getVideoImage();
                }
                thumbnailView.setImageUrl(new ResizeOptions(thumbLayoutParams.width, thumbLayoutParams.height),
                        thumbnail, R.drawable.dp, R.drawable.dq);
            }
            blurredThumbnail.setBlurImageUrl(postEntry.getVideoEntry().getVideoInfo().getVideoImage(), 10);
            setLayoutParams(params);
        }
    }

    /**
     * Fills the bound size, swapping width and height for landscape videos, and copies that size
     * to the thumbnail.
     */
    public void applyLandscapeLayout() {
        fullScreen = true;

        boolean landscapeVideo = isLandscapeVideo();

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (landscapeVideo) {
            params.width = viewHeight;
            params.height = viewWidth;
        } else {
            params.width = viewWidth;
            params.height = viewHeight;
        }
        if (thumbnailView != null) {
            ViewGroup.LayoutParams thumbLayoutParams = thumbnailView.getLayoutParams();
            if (null == thumbLayoutParams) {
                thumbLayoutParams = params;
            } else {
                thumbLayoutParams.width = params.width;
                thumbLayoutParams.height = params.height;
            }
            thumbnailView.setLayoutParams(thumbLayoutParams);
            String thumbnail = postEntry.getVideoEntry().getVideoInfo().getVideoThumbnail();
            if (StringUtils2.isBlank(thumbnail)) {
                thumbnail = postEntry.getVideoEntry().getVideoInfo().getVideoImage();
            }
            thumbnailView.setImageUrl(new ResizeOptions(thumbLayoutParams.width, thumbLayoutParams.height),
                    thumbnail, R.drawable.dp, R.drawable.dq);
        }

        setLayoutParams(params);
        // The fullscreen button takes the bar's current visibility, so it appears only if the
        // controls are already up.
        if (fullscreenButton != null && controlsLayout != null) {
            fullscreenButton.setVisibility(controlsLayout.getVisibility());
        }
    }

    /**
     * Integer division makes w / h >= 1 the same as w >= h. For example, 1280x720 gives 1
     * (landscape) and 720x1280 gives 0. Sizes of zero or less count as not landscape.
     */
    public boolean isLandscapeVideo() {
        boolean landscapeVideo = false;
        TRSize trSize = postEntry.getVideoEntry().getVideoInfo().getVideoSizeImg();
        int h = trSize.getHeight();
        int w = trSize.getWidth();
        if (w > 0 && h > 0) {
            landscapeVideo = w / h >= 1;
        }
        return postEntry != null && landscapeVideo;
    }

    /**
     * Fills the parent, with widthPadding as the margin on all four sides; it is used only when
     * the view has no params yet.
     */
    public FrameLayout.LayoutParams getNormalParmas() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(widthPadding, widthPadding, widthPadding, widthPadding);
        return params;
    }

    public void setDisallowListener(DisallowListener listener) {
        this.disallowListener = listener;
    }

}
