/*
 * Lets the user pick one local video, or record a new one with the camera, and previews the pick
 * in an inline player before moving on to the publish screen. onCreate starts a LocalVideoQuery
 * whose callback fills the media view, registers the first entry with SelectionManager and plays
 * it. Item taps, the camera result and the next button all go through SelectionManager.toggleItem
 * and then either switch the preview or open TRPublishActivity. A Handler loop polls the player
 * every 200 ms to move the seek bar and time labels while playing, and the seeking flag halts that
 * loop while the user drags the bar.
 */
package com.milavia.joga.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.components.entry.TRLocalVideoEntry;
import com.milavia.components.utils.FileUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.adapter.LocalVideoAdapter;
import com.milavia.joga.activity.TRPublishActivity;
import com.milavia.joga.analytics.events.UploadEvents;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.media.LocalVideoQuery;
import com.milavia.joga.manager.SelectionManager;
import com.milavia.joga.view.TRLocalMediaView;
import com.milavia.joga.view.TRVideoView;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TRLocalMediaFragment extends TRBaseFragment {

    /**
     * Values of playState; only these three are ever assigned. updatePlayIcon treats anything but
     * STATE_PLAYING as paused, and onResume restarts playback for any state other than playing.
     */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_STOPPED = 4;

    /**
     * Request code for the camera capture intent, matched in onActivityResult.
     */
    private static final int REQUEST_RECORD = 1001;

    private LocalVideoQuery mediaLoader;
    private SelectionManager mediaManager;

    private ImageView playButton;
    private TextView currentTimeText;
    private TextView durationText;
    private LinearLayout controlBar;
    private SeekBar progressBar;
    private TRLocalMediaView localMediaView;
    private View emptyView;
    private TextView nextButton;
    /**
     * Starts stopped, so onResume will load and start the preview once selectedPath is non-empty.
     */
    private int playState = STATE_STOPPED;

    private TRVideoView videoView;

    private String selectedPath;
    /**
     * Size reported by the chosen TRLocalVideoEntry; the next button refuses to continue when it
     * is above 50.
     */
    private long selectedSize;
    /**
     * Last duration read from the player in updateProgress, treated as milliseconds by
     * formatDuration; the seek listener uses it to turn the 0 to 1000 progress into a position.
     */
    private long duration;
    /**
     * True while the user's finger is on the seek bar; updateProgress skips the player and neither
     * handler message reschedules while it is set.
     */
    private boolean seeking;

    /**
     * MSG_SEEK_DONE is posted once when a drag ends and then polls exactly like MSG_UPDATE_SEEK,
     * rescheduling itself under its own code.
     */
    private static final int MSG_SEEK_DONE = 1;
    private static final int MSG_UPDATE_SEEK = 2;

    private Context context;
    private AudioManager audioManager;

    private String recordPath;
    private boolean fromPublish;
    /**
     * Adapter position of the highlighted entry, or -1 before any tap; compared with tapped
     * positions to ignore repeat taps and to refresh the previous cell.
     */
    private int selectedIndex = -1;   //0是相机

    /**
     * Drives the progress loop: each message first drops any queued MSG_UPDATE_SEEK so only one
     * update chain stays pending, then refreshes the UI and posts again after 200 ms.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEEK_DONE:
                    handler.removeMessages(MSG_UPDATE_SEEK);
                    // The loop ends as soon as playback stops or a drag begins; startPlayback,
                    // togglePlayPause and onStopTrackingTouch restart it.
                    if (videoView.isPlaying() && updateProgress() != -1 && !seeking) {
                        handler.sendEmptyMessageDelayed(MSG_SEEK_DONE, 200);
                    }
                    break;
                case MSG_UPDATE_SEEK:
                    handler.removeMessages(MSG_UPDATE_SEEK);
                    if (videoView.isPlaying() && updateProgress() != -1 && !seeking) {
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK, 200);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which for a plain
            // Handler does nothing.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path so a capture result delivered after the fragment was
        // recreated can still be found.
        if (savedInstanceState != null) {
            recordPath = savedInstanceState.getString("record_path");
        }
        // whether this page was opened from the publish page
        if (getArguments() != null) {
            Intent intent = getArguments().getParcelable("intent");
            if (intent != null) {
                // fromPublish decides whether the next button returns RESULT_OK to the caller or
                // opens TRPublishActivity itself.
                fromPublish = intent.getBooleanExtra("from_publish", false);
            }
        }
        // Shared instance from getInstance; the selection mode is set before any toggleItem call
        // below.
        mediaManager = SelectionManager.getInstance();
        mediaManager.setSelectionMode(1);
        // context is already set here because onAttach runs before onCreate in the fragment
        // lifecycle; the query result arrives in loaderCallback.
        mediaLoader = new LocalVideoQuery(context.getContentResolver());
        mediaLoader.setListener(loaderCallback);
        mediaLoader.loadVideos();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it; null when the camera was never launched.
        outState.putString("record_path", recordPath);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d8, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before initPlayer, which uses videoView.
        initTopBar(view);
        initViews(view);
        initPlayer();
    }

    private void initPlayer() {
        videoView.setDisplayAspectRatio(0);
        // Starts the progress loop; it stops at once while nothing plays, and startPlayback
        // restarts it later.
        handler.sendEmptyMessage(MSG_UPDATE_SEEK);
        // Prepared, completion and seek-complete all call startPlayback, so the preview starts
        // once loaded, loops when it reaches the end and resumes after a drag seek.
        videoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int i) {
                startPlayback();
            }
        });
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                startPlayback();
            }
        });
        videoView.setOnSeekCompleteListener(new PLOnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                startPlayback();
            }
        });
    }

    private void startPlayback() {
        // Clears any queued progress update first so only one loop runs, then starts, marks the
        // state playing and posts an immediate refresh.
        handler.removeMessages(MSG_UPDATE_SEEK);
        videoView.start();
        playState = STATE_PLAYING;
        handler.sendEmptyMessage(MSG_UPDATE_SEEK);
    }

    /**
     * Back and next share the debounced clickListener, which tells them apart by view id.
     */
    private void initTopBar(View view) {
        View topView = view.findViewById(R.id.h3);
        ImageView mBackButton = (ImageView) view.findViewById(R.id.hb);
        mBackButton.setImageResource(R.drawable.l1);
        mBackButton.setOnClickListener(clickListener);

        topView.setBackgroundColor(context.getResources().getColor(R.color.ba));
        nextButton = (TextView) topView.findViewById(R.id.qw);
        TextView title = (TextView) topView.findViewById(R.id.si);
        title.setText(getString(R.string.jf));
        title.setTextColor(context.getResources().getColor(R.color.j4));
        nextButton.setText(getText(R.string.ch));
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(clickListener);
    }

    private void initViews(View view) {

        emptyView = view.findViewById(R.id.rt);
        localMediaView = (TRLocalMediaView) view.findViewById(R.id.jf);
        // Taps on every entry, the camera entry included, go to itemClickListener.
        localMediaView.setOnClickItemListener(itemClickListener);

        videoView = (TRVideoView) view.findViewById(R.id.vc);
        controlBar = (LinearLayout) view.findViewById(R.id.jd);
        playButton = (ImageView) view.findViewById(R.id.hp);
        currentTimeText = (TextView) view.findViewById(R.id.rm);
        durationText = (TextView) view.findViewById(R.id.sk);
        progressBar = (SeekBar) view.findViewById(R.id.ni);
        // seekListener also pauses the progress loop while the bar is dragged.
        progressBar.setOnSeekBarChangeListener(seekListener);

        playButton.setOnClickListener(clickListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all pending progress messages so none run after destruction, then releases the
        // query and stops the player.
        handler.removeCallbacksAndMessages(null);
        if (mediaLoader != null) {
            mediaLoader.release();
            mediaLoader = null;
        }

        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    private void launchCamera() {
        // The capture target lives in the Movies folder of external storage; mkdir creates only
        // that last folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file name carries the current time in milliseconds, as VID_<millis>.mp4; the field
        // keeps it for onActivityResult and saved state.
        recordPath = dir.getAbsolutePath() + "/VID_" + System.currentTimeMillis() + ".mp4";
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".FileProvider";
            uri = FileProvider.getUriForFile(context, authority, new File(recordPath));
        } else {
            uri = Uri.fromFile(new File(recordPath));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_RECORD);
    }

    private void showEmptyState(List<TRLocalVideoEntry> items) {
        // Only called with an empty list when the query found no videos.
        localMediaView.setEmptyData(items);
    }

    private void onMediaLoaded(List<TRLocalVideoEntry> items) {

        selectedIndex = 1; //默认是第一个
        // items holds at least one entry here, because loaderCallback calls this only for a
        // non-empty list; the first entry supplies the preview path and size.
        selectedPath = items.get(0).getVideoPath();
        selectedSize = items.get(0).getVideoSize();

        // Registers the first path in the shared selection; the boolean result is not checked
        // here.
        mediaManager.toggleItem(selectedPath);

        localMediaView.setDataChange(items);

        // The preview plays only for a non-blank path whose file exists on disk; otherwise a long
        // toast is shown and nothing plays.
        if (!StringUtils2.isBlank(selectedPath) && FileUtils.getFileIfExists(selectedPath) != null && FileUtils.getFileIfExists(selectedPath).exists()) {
            playSelected();
        } else {
            ToastUtils.showToast(context, getString(R.string.mu), Toast.LENGTH_LONG);
        }

    }

    /**
     * Loads selectedPath and starts it; the prepared listener calls startPlayback again once the
     * source is ready.
     */
    private void playSelected() {
        if (videoView != null) {
            videoView.setVideoPath(selectedPath);
            videoView.start();
            playState = STATE_PLAYING;
        }
    }

    private void updatePlayIcon() {
        if (playState == STATE_PLAYING) {
            playButton.setImageResource(R.drawable.kp);
        } else {
            playButton.setImageResource(R.drawable.kq);
        }
    }

    /**
     * Pausing ends the progress loop on its next tick because isPlaying turns false, so resuming
     * must post MSG_UPDATE_SEEK again to restart it.
     */
    private void togglePlayPause() {
        if (playState == STATE_PLAYING) {
            videoView.pause();
            playState = STATE_PAUSED;
        } else {
            videoView.start();
            playState = STATE_PLAYING;
            handler.sendEmptyMessage(MSG_UPDATE_SEEK);
        }
        updatePlayIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marked paused so onResume reloads and restarts the same path.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            playState = STATE_PAUSED;
        }
    }

    private void onExitClick() {
        UploadEvents.logEvent("upload_choose_img_exit");
        // Clears the shared selection before leaving, so picks made here are dropped.
        mediaManager.getSelectedItems().clear();
        finishHostActivity();
    }


    @Override
    public void onResume() {
        super.onResume();
        UploadEvents.logEvent("upload_choose_img_show");
        // Reloads selectedPath before starting, since playback was paused or stopped while away;
        // skipped until some path is selected.
        if (videoView != null && playState != STATE_PLAYING && !TextUtils.isEmpty(selectedPath)) {
            if (!StringUtils2.isBlank(selectedPath))
                videoView.setVideoPath(selectedPath);
            videoView.start();
            playState = STATE_PLAYING;
            updatePlayIcon();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored; recordPath keeps the unused name.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_RECORD) {
            // Recordings over 50 by getFileSizeMb are not selected; the file is still passed to
            // scanMediaFile before returning.
            if (FileUtils.getFileSizeMb(recordPath) > 50) {
                ToastUtils.showToast(this.getContext(), R.string.n0);
                FileUtils.scanMediaFile(context, recordPath);
                return;
            }
            // Goes straight to publishing only when toggleItem accepts the new recording.
            if (mediaManager.toggleItem(recordPath)) {
                goToPublish();
            }
        }

    }

    /**
     * Opens TRPublishActivity tagged local_media and finishes the host activity, so back does not
     * return here.
     */
    private void goToPublish() {
        Intent intent = new Intent(getActivity(), TRPublishActivity.class);
        intent.putExtra("publish_tag", "local_media");
        startActivity(intent);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The camera entry always launches a capture. For a video entry, a tap on the current position
     * is ignored; a different entry whose file exists becomes the selection, and if toggleItem
     * accepts it the old and new cells are refreshed with the fresh payload and the preview
     * switches. selectedIndex moves to the new position even when toggleItem refuses.
     */
    private final TRLocalMediaView.OnClickItemListener itemClickListener = new TRLocalMediaView.OnClickItemListener() {
        @Override
        public void onItemClick(TRLocalVideoEntry entry, int position) {
            LocalVideoAdapter localMediaAdapter = localMediaView.getLocalMediaAdapter();
            if (entry.isCamera()) {
                launchCamera();
            } else {
                if (selectedIndex != position) {
                    String path = entry.getVideoPath();
                    if (!StringUtils2.isBlank(path) && FileUtils.getFileIfExists(path) != null && FileUtils.getFileIfExists(path).exists()) {
                        selectedSize = entry.getVideoSize();
                        selectedPath = path;
                        if (mediaManager.toggleItem(entry.getVideoPath())) {
                            if (selectedIndex != -1) {
                                localMediaAdapter.refreshItem(selectedIndex, "fresh");
                            }
                            localMediaAdapter.refreshItem(position, "fresh");
                            playSelected();
                            updatePlayIcon();
                        }
                        selectedIndex = position;
                    } else {
                        ToastUtils.showToast(context, getString(R.string.mu), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    };

    /**
     * One listener serves back, play and next, ignoring repeat clicks within the 500 window given
     * to DebouncedClickListener.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener(500) {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.hb:
                    onExitClick();
                    break;
                case R.id.hp:
                    togglePlayPause();
                    break;

                case R.id.qw:
                    // Next is blocked while nothing is selected or when selectedSize exceeds 50.
                    if (selectedSize > 50 || (TextUtils.isEmpty(selectedPath))) {
                        ToastUtils.showToast(context, getString(R.string.n0), Toast.LENGTH_LONG);
                        return;
                    }
                    UploadEvents.logEvent("upload_choose_img_next");
                    // When opened from the publish page, returns RESULT_OK and finishes; otherwise
                    // opens the publish page itself.
                    if (fromPublish) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    } else {
                        goToPublish();
                    }
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // The bar runs from 0 to 1000, so progress 250 on a 60000 ms video gives 15000 ms,
                // shown as 00:15; only the label changes until the finger lifts.
                long newPosition = (duration * progress) / 1000L;
                String time = formatDuration(newPosition);
                if (currentTimeText != null) {
                    currentTimeText.setText(time);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the progress loop so polling does not move the thumb under the finger.
            seeking = true;
            handler.removeMessages(MSG_UPDATE_SEEK);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Same 0 to 1000 scale as onProgressChanged; the seek-complete listener then calls
            // startPlayback.
            videoView.seekTo((int) (duration * seekBar.getProgress() / 1000L));
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
            // Restarts polling through MSG_SEEK_DONE now that seeking is false.
            handler.sendEmptyMessageDelayed(MSG_SEEK_DONE, 0);
        }
    };

    /**
     * Takes milliseconds and drops the remainder; hours appear only from one hour up, so 3725000
     * gives 3725 s, shown as 01:02:05, while 65000 gives 01:05.
     */
    private static String formatDuration(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) :
                String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }


    /**
     * A null or empty result hides the player and its controls, shows the empty view and dims and
     * disables next; a result with entries shows them again and selects the first entry through
     * onMediaLoaded.
     */
    private LocalVideoQuery.VideoListListener loaderCallback = new LocalVideoQuery.VideoListListener() {
        @Override
        public void onVideosLoaded(List<TRLocalVideoEntry> items) {

            if (items != null && items.size() > 0) {
                videoView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                currentTimeText.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                nextButton.setEnabled(true);
                nextButton.setAlpha(1f);
                onMediaLoaded(items);

            } else {
                playButton.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                currentTimeText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                nextButton.setAlpha((float) 0.5);
                nextButton.setEnabled(false);
                List<TRLocalVideoEntry> videos = new ArrayList<>();
                showEmptyState(videos);
            }

        }
    };

    /**
     * Maps the player position onto the 0 to 1000 bar, so 30000 of 120000 ms gives 250, caches the
     * duration for the seek listener and refreshes both labels. While seeking it returns 0 without
     * touching the UI, and a zero duration leaves the bar as it is instead of dividing by zero.
     */
    private long updateProgress() {
        long position = 0;
        if (videoView != null && !seeking) {
            position = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            if (progressBar != null) {
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    progressBar.setProgress((int) pos);
                }
            }
            // Stored even when zero, in which case a drag seeks to position 0.
            this.duration = duration;
            if (durationText != null) {
                durationText.setText(formatDuration(this.duration));
            }
            if (currentTimeText != null) {
                currentTimeText.setText(formatDuration(position));
            }
        }
        return position;
    }
}
