/*
 * Loads the device's external video list from MediaStore off the main thread, hands it to a
 * listener, and reloads it when media changes. The constructor registers a ContentObserver on the
 * video URI. Each change clears any pending message 0 and posts a new one 600 ms later, so a burst
 * of changes ends in a single loadVideos call. loadVideos filters by MIME type and excludes the
 * cache directory. onQueryComplete rebuilds the shared videos list and always notifies the
 * listener. release stops all further reloads.
 */
package com.milavia.joga.media;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.components.entry.TRLocalVideoEntry;
import com.milavia.components.utils.FileUtils;
import com.milavia.components.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoQuery extends AsyncQueryHandler {

    private static final String LOG_TAG = LocalVideoQuery.class.getSimpleName();

    public interface VideoListListener {
        void onVideosLoaded(List<TRLocalVideoEntry> imageEntries);
    }

    private class ContentChangeObserver extends ContentObserver {

        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Debounce: with changes at 0, 200 and 400 ms, only the last message survives, so one
            // reload runs at 1000 ms.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 600);
        }
    }

    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private ContentObserver observer;
    private ContentResolver resolver;
    private VideoListListener listener;
    /**
     * The same list instance goes to the listener on every load and is cleared at the start of the
     * next non-null result.
     */
    private List<TRLocalVideoEntry> videos = new ArrayList<TRLocalVideoEntry>();
    /**
     * Created without an explicit Looper, so the thread that constructs this object must have one,
     * and reloads run on it.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadVideos();
                    break;
            }
            return true;
        }
    });

    /**
     * Column order sets the cursor indices read in onQueryComplete: 0 id, 1 path, 2 duration, 3
     * size.
     */
    private final String[] projection = { MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.SIZE,};

    public LocalVideoQuery(ContentResolver cr) {
        super(cr);
        this.resolver = cr;
        // Field initializers have already run after super(cr), so the observer gets a non-null
        // handler.
        observer = new ContentChangeObserver(handler);
        resolver.registerContentObserver(VIDEO_URI, true, observer);
    }

    public void setListener(VideoListListener listener) {
        this.listener = listener;
    }

    public void loadVideos() {
        // Six placeholders match the six MIME types below, and the trailing % excludes every path
        // that starts with the cache directory.
        String queryWhere = "(" + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? )"
        + " AND (" + MediaStore.Images.Media.DATA + " NOT LIKE '" + StoragePaths.getCacheDir() + "%' )";
        String[] queryWhereArgs = {
                "video/mp4", // MediaFormat.MIMETYPE_VIDEO_MPEG4
                "video/3gpp",
                "video/rmvb",
                "video/x-matroska",
                "video/quicktime",
                "video/mpeg"
        };
        // Newest first by DATE_TAKEN; the token and cookie are unused.
        startQuery(0, null, VIDEO_URI, projection, queryWhere, queryWhereArgs,
                MediaStore.Video.Media.DATE_TAKEN + " DESC ");
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        try {
            // A null cursor leaves the previous list as it is, but the listener is still called in
            // finally.
            if (cursor != null) {
                videos.clear();
                TRLocalVideoEntry entry = null;
                while (cursor.moveToNext()) {
                    int videoId = cursor.getInt(0);
                    String videoPath = cursor.getString(1);
                    File file = new File(videoPath);
                    // Rows whose file is gone from disk are skipped, so the list can be shorter
                    // than the cursor.
                    if (!file.exists()) {
                        continue;
                    }
                    String duration = cursor.getString(2) ;
                    duration = TextUtils.isEmpty(duration)?"0":duration;
                    // Integer division truncates to whole megabytes: 5,767,168 bytes gives 5, and
                    // anything under 1 MB gives 0.
                    long videoSize = cursor.getLong(3) / (1024 * 1024);
                    if (videoSize < 0) {
                        // Falls back to measuring the file itself when the stored size is
                        // negative.
                        videoSize = FileUtils.getFileSizeMb(videoPath);
                        Log.e(LOG_TAG, "this video size < 0 " + videoPath);
                    }
                    entry = new TRLocalVideoEntry();
                    entry.setVideoSize(videoSize);
                    entry.setVideoId(videoId);
                    entry.setVideoPath(videoPath);
                    entry.setDuration(duration);
                    videos.add(entry);
                }
            }
        } finally {
            // The cursor is closed and the listener called even if a row throws; the exception
            // still propagates afterwards.
            if (cursor != null)
                cursor.close();
            if (listener != null)
                listener.onVideosLoaded(videos);
        }
    }

    public void release() {
        if (resolver != null) {
            // The observer is unregistered before the handler is nulled, and the pending delayed
            // reload is removed, so no change callback reaches a null handler.
            resolver.unregisterContentObserver(observer);
            resolver = null;
        }
        if (observer != null) {
            observer = null;
        }
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
        if (listener != null) {
            listener = null;
        }
    }
}
