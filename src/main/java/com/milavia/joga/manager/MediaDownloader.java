package com.milavia.joga.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.ThreadPools;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.StoragePaths;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.application.TRApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class MediaDownloader {

    public String assetPrefix = "asset:///";

    /**
     * Own list holding the caller's tasks; progressListener scans all of them on each call, and
     * its size is the divisor for the average progress.
     */
    private List<DownloadTask> tasks = new ArrayList<>();

    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs this
     * object; background copies and merges send their listener calls through it.
     */
    private Handler handler = new Handler();

    /**
     * Shared by every task's copy or fetch; it turns per-task events into one aggregate stream for
     * the caller's listener.
     */
    private DownloadListener progressListener = new DownloadListener() {
        @Override
        public void onFinished(int what) {
            // The argument is ignored and the result comes from the task statuses alone. A status
            // of 0 or below means still pending, because fields start at 0; any positive status
            // other than 1000 is a failure. E.g. statuses 1000, 1001 and 0 report nothing yet;
            // once the third becomes 1000 the caller gets 1001.
            boolean finished = true;
            boolean isOk = true;
            for (DownloadTask task : tasks) {
                if (task.getStatus() <= 0) {
                    finished = false;
                } else if (task.getStatus() != 1000) {
                    isOk = false;
                }
            }
            if (finished && listener != null) {
                listener.onFinished(isOk ? 1000
                        : 1001);
            }
        }

        @Override
        public void onProgress(int progress) {
            // With no tasks the average below would divide by zero, so nothing is reported.
            if (tasks.size() > 0) {
                int total_progress = 0;
                for (DownloadTask task : tasks) {
                    int taskProgress = 0;
                    if (task.getTotal() != 0) {
                        // Tasks with no known total yet add 0; the sum is averaged over all tasks.
                        taskProgress
                                = (int) (task.getDownloaded() * 100 / task.getTotal());
                    }
                    total_progress += taskProgress;
                }
                // Averages the per-task percentages, e.g. two tasks at 100 and 40 give 70.
                total_progress /= tasks.size();
                // Only changes are passed on, so repeated chunk callbacks that round to the same
                // percentage make no extra calls.
                if (MediaDownloader.this.progress != total_progress) {
                    MediaDownloader.this.progress = total_progress;
                    MediaDownloader.this.listener.onProgress(MediaDownloader.this.progress);
                }
            }
        }
    };

    /**
     * The caller's listener; it may be null, which the constructor and progressListener.onFinished
     * check for.
     */
    private DownloadListener listener;
    /**
     * Last aggregate percentage sent to the caller, kept to suppress repeats.
     */
    private int progress = 0;

    /**
     * There is no separate start call: all work begins here, and when nothing needs doing the
     * listener is called before the constructor returns.
     */
    public MediaDownloader(Context context, List<DownloadTask> tasks, DownloadListener listener) {
        this.tasks.clear();
        // Only the list is copied; the task objects are shared with the caller and their progress
        // and status are updated in place.
        this.tasks.addAll(tasks);
        this.listener = listener;

        // Records whether any task still has work to do that will call back later; an asset copy
        // always counts.
        boolean hasTask = false;
        for (int i = 0; i < this.tasks.size(); i++) {
            DownloadTask task = this.tasks.get(i);
            if (task.getUrl().startsWith(assetPrefix)) {
                copyAsset(task, progressListener);
                hasTask = true;
            } else {
                if (startTask(context, task,
                        new FileDownloadCallback(task, progressListener))) {
                    hasTask = true;
                }
            }
        }
        // When every task was already present, or the list is empty, no callback would ever fire,
        // so success is reported here directly.
        if (!hasTask && listener != null) {
            listener.onFinished(1000);
        }
    }

    private boolean startTask(Context context, DownloadTask task, FileDownloadCallback callback) {
        boolean hasTask = true;
        File file = task.getFile();
        if ((file != null && file.exists()) || task.getUrl().startsWith("file://")) {
            task.setTotal(1);
            task.setDownloaded(1);
            task.setStatus(1000);
            hasTask = false;
        } else if (task.getType() == DownloadTask.TYPE_VIDEO) {
            dispatchTask(context, task, callback);
        } else {
            ApiRequests.fetchUrl(context, task.getUrl(), callback);
        }
        return hasTask;
    }

    /**
     * Copies an asset into the task's temp file on a pool thread and then renames it to the final
     * file; progress and completion calls are posted through handler so the listener does not run
     * on the pool thread.
     */
    private void copyAsset(final DownloadTask task, final DownloadListener listener) {
        ThreadPools.getPool(1).execute(new Runnable() {
            @Override
            public void run() {
                String path = task.getUrl().replace(assetPrefix, "");
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = TRApplication.getInstance().getResources().getAssets().open(path);

                    File tempFile = task.getTempFile();
                    outputStream = new FileOutputStream(tempFile);

                    // The stream's available() count is taken as the total size; when it is 0 no
                    // progress is posted, but the copy still runs.
                    int size = inputStream.available();
                    // Copies in 2048-byte chunks. For a 5000-byte asset whose reads fill the
                    // buffer, the values posted are 40, 81 and 100. The value is unused by
                    // progressListener, which reads the total and downloaded fields set on the
                    // task instead.
                    int everOne = 2048;
                    byte[] data = new byte[everOne];
                    int offset = 0;
                    int temp = 0;
                    while (-1 != (temp = inputStream.read(data))) {
                        outputStream.write(data, 0, temp);
                        offset += temp;

                        task.setTotal(size);
                        task.setDownloaded(offset);
                        // Fixed copy of the running count, for the posted runnable to capture.
                        final int copiedSoFar = offset;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null && size > 0) {
                                    listener.onProgress(copiedSoFar * 100 / size);
                                }
                            }
                        });
                    }

                    // A failed rename becomes an IOException so it takes the same failure path as
                    // a read or write error.
                    if (tempFile.renameTo(task.getFile())) {
                        task.setStatus(1000);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFinished(1000);
                                }
                            }
                        });
                    } else {
                        throw new IOException("Cannot rename " + tempFile);
                    }

                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The task status is set before posting, so when progressListener scans the
                    // tasks it sees this task as finished and failed.
                    task.setStatus(1001);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(1001);
                        }
                    });
                } finally {
                    CommonUtils.closeQuietly(outputStream);
                    CommonUtils.closeQuietly(inputStream);
                }
            }
        });
    }

    /**
     * Handles the network response for one task. detach writes the raw bytes to disk and records
     * the outcome as the response code; notifyAndReport reports that code as the task status and
     * passes it to the listener, while report always records a failure.
     */
    private class FileDownloadCallback extends ActionController {

        private DownloadTask task;
        private DownloadListener listener;

        public FileDownloadCallback(DownloadTask task, DownloadListener listener) {
            this.task = task;
            this.listener = listener;
        }

        @Override
        public void detach(ApiResponse response) {
            super.detach(response);

            // A null response marks the task as failed, and nothing is called on the listener from
            // here.
            if (response == null) {
                if (task != null) {
                    task.setStatus(1001);
                }
            } else if (response.getRawData() != null) {
                FileOutputStream fileOutputStream = null;
                try {
                    File tempFile = task.getTempFile();
                    File targetFile = task.getFile();
                    // Both paths are null for a type other than video, image or m3u8; then nothing
                    // is written and the response code is left as it was.
                    if (targetFile != null && tempFile != null) {
                        if (tempFile.exists() || tempFile.createNewFile()) {
                            fileOutputStream = new FileOutputStream(tempFile);
                            fileOutputStream.write(response.getRawData());
                            fileOutputStream.flush();

                            // The code becomes 1000 only after the rename succeeds; if the rename
                            // fails the code is left unchanged.
                            if (tempFile.renameTo(targetFile)) {
                                response.setCode(1000);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    response.setCode(1001);
                } finally {
                    CommonUtils.closeQuietly(fileOutputStream);
                }
            } else {
                // A response with no body counts as a failure.
                response.setCode(1001);
            }
        }

        @Override
        public void onProgress(long progress, long total, boolean done) {
            super.onProgress(progress, total, done);

            if (task != null) {
                task.setDownloaded(progress);
                task.setTotal(total);
            }
            if (listener != null) {
                listener.onProgress(total == 0 ? 0 : (int) (progress * 100 / total));
            }
        }

        @Override
        public void notifyAndReport(ApiResponse response) {
            super.notifyAndReport(response);

            if (task != null) {
                task.setStatus(response.getCode());
            }
            if (listener != null) {
                listener.onFinished(response.getCode());
            }

            // For images and videos, the final file is sent to the media scanner so the system
            // media store picks it up.
            if (task != null && (task.getType() == DownloadTask.TYPE_IMAGE
                    || task.getType() == DownloadTask.TYPE_VIDEO)) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(task.getFile()));
                TRApplication.getInstance().sendBroadcast(intent);
            }
        }

        @Override
        public void report(ApiResponse response) {
            super.report(response);

            // Any response reaching report marks the task as failed with 1001, whatever its code.
            if (task != null) {
                task.setStatus(1001);
            }
            if (listener != null) {
                listener.onFinished(1001);
            }
        }
    }

    /**
     * Only videos reach here. An "m3u8" extension, parsed from the URL path by DownloadTask's
     * constructor, starts playlist parsing into a fresh M3u8Playlist; any other video is fetched
     * as a single file.
     */
    private void dispatchTask(Context context, DownloadTask task, FileDownloadCallback callback) {
        String extension = task.getExtension();
        if ("m3u8".equals(extension)) {
            task.setPlaylist(new M3u8Playlist(task.getUrl()));
            fetchPlaylist("m3u8", context, task.getUrl(), task, callback);
        } else {
            ApiRequests.fetchUrl(context, task.getUrl(), callback);
        }
    }

    /**
     * Resolves a playlist entry against the playlist's own URL: a ref of seg1.ts next to a base
     * ending in /a/list.m3u8 becomes .../a/seg1.ts, and an absolute ref is kept as it is. If the
     * base is malformed, the ref is returned unchanged.
     */
    private static String resolveUrl(String base, String ref) {
        try {
            return new URL(new URL(base), ref).toString();
        } catch (MalformedURLException e) {
            return ref;
        }
    }

    // Parses an M3U8 playlist: a master playlist leads to its last listed stream,
    // a media playlist has its segments downloaded and merged into the task's file.
    private void fetchPlaylist(
            final String type, final Context context, final String url, final DownloadTask task, final FileDownloadCallback callback) {
        // The first call passes type "m3u8". If that pass finds streams, it recurses with type
        // "ts" on the chosen stream, and that pass only acts on segments. Both passes add to the
        // same playlist object on the task.
        ApiRequests.fetchUrl(context, url, new ActionController() {
            @Override
            public void notifyAndReport(ApiResponse response) {
                super.notifyAndReport(response);

                BufferedReader reader;
                try {
                    reader = new BufferedReader(
                            new InputStreamReader(new ByteArrayInputStream(response.getRawData())));
                    // The first line is skipped without being checked; it is expected to be the
                    // #EXTM3U header.
                    reader.readLine();
                    String oneLine;
                    while (null != (oneLine = reader.readLine())) {
                        if (!StringUtils2.isBlank(oneLine)) {
                            // Attributes are split on commas, e.g.
                            // "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360" stores
                            // bandwidth "800000" and resolution "640x360".
                            if (oneLine.startsWith("#EXT-X-STREAM-INF")) {
                                M3u8Playlist.StreamInfo playlistStream = new M3u8Playlist.StreamInfo();
                                String[] moreLines
                                        = oneLine.substring(oneLine.indexOf(":") + 1, oneLine.length()).split(",");
                                if (moreLines.length > 0) {
                                    for (String line : moreLines) {
                                        if (!StringUtils2.isBlank(line)) {
                                            if (line.startsWith("BANDWIDTH")) {
                                                playlistStream.setBandwidth(
                                                        line.substring(line.indexOf("=") + 1, line.length()));
                                            } else if (line.startsWith("RESOLUTION")) {
                                                playlistStream.setResolution(
                                                        line.substring(line.indexOf("=") + 1, line.length()));
                                            }
                                        }
                                    }
                                }

                                // Consumes the next line as the stream URI, so the loop resumes
                                // after it.
                                playlistStream.setUrl(reader.readLine());
                                task.getPlaylist().getStreams().add(playlistStream);
                            } else if (oneLine.startsWith("#EXTINF")) {
                                M3u8Playlist.PlaylistSegment segment = new M3u8Playlist.PlaylistSegment();
                                segment.setDuration(oneLine.substring(oneLine.indexOf(":") + 1, oneLine.length()).replace(",", ""));
                                segment.setUrl(reader.readLine());
                                task.getPlaylist().getSegments().add(segment);
                            }
                        }
                    }
                    reader.close();
                } catch (Exception ex) {
                    System.err.println("read errors :" + ex);
                }

                // Master playlist: the stream listed last is taken. Bandwidth and resolution are
                // stored but not compared here.
                if ("m3u8".equals(type) && task.getPlaylist().getStreams().size() > 0) {
                    List<M3u8Playlist.StreamInfo> streams = task.getPlaylist().getStreams();
                    if (streams.size() > 0) {
                        M3u8Playlist.StreamInfo highestStream = streams.get(streams.size() - 1);
                        fetchPlaylist("ts", context, resolveUrl(url, highestStream.getUrl()),
                                task, null);
                    }
                } else {
                    // Media playlist, or a master with no streams: each segment becomes a
                    // TYPE_M3U8 task with post id 0, so its files are located by the segment URL
                    // alone.
                    final List<M3u8Playlist.PlaylistSegment> segments
                            = task.getPlaylist().getSegments();
                    if (segments.size() > 0) {
                        final ArrayList<DownloadTask> segmentTasks = new ArrayList<DownloadTask>();
                        for (int i = 0; i < segments.size(); i++) {
                            M3u8Playlist.PlaylistSegment segment = segments.get(i);
                            DownloadTask newTask = new DownloadTask(
                                    DownloadTask.TYPE_M3U8, 0, resolveUrl(url, segment.getUrl()));
                            segmentTasks.add(newTask);
                        }
                        // A nested MediaDownloader fetches the segments through the normal path;
                        // its listener forwards progress to this downloader's caller and merges
                        // the parts once they are all done.
                        new MediaDownloader(context, segmentTasks, new DownloadListener() {
                            @Override
                            public void onProgress(int progress) {
                                // Progress is counted in bytes across all segments rather than as
                                // an average of percentages, e.g. 3 MB done of 12 MB known gives
                                // 25.
                                long downloaded = 0;
                                long totalSize = 0;
                                for (DownloadTask task : segmentTasks) {
                                    downloaded += task.getDownloaded();
                                    totalSize += task.getTotal();
                                }
                                if (totalSize > 0) {
                                    MediaDownloader.this.listener.onProgress((int) (downloaded * 100 / totalSize));
                                }
                            }

                            @Override
                            public void onFinished(int what) {
                                boolean allSegmentsFinished = true;
                                boolean isOk = true;
                                // Uses the same status rule as progressListener: 0 or below is
                                // pending, and a positive value other than 1000 is a failure.
                                for (DownloadTask task : segmentTasks) {
                                    if (task.getStatus() <= 0) {
                                        allSegmentsFinished = false;
                                    } else if (task.getStatus() != 1000) {
                                        isOk = false;
                                    }
                                }

                                final boolean segmentsStatus = isOk;
                                if (allSegmentsFinished) {
                                    // The merge copies whole files, so it runs on a pool thread,
                                    // and its result is posted back through this downloader's
                                    // handler.
                                    ThreadPools.getPool(0).execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (segmentTasks != null && segmentTasks.size() > 0) {
                                                boolean allFinished = true;
                                                File[] files = new File[segmentTasks.size()];
                                                for (int i = 0; i < segmentTasks.size(); i++) {
                                                    DownloadTask downloadTask = segmentTasks.get(i);
                                                    files[i] = downloadTask.getFile();
                                                    if (downloadTask.getStatus() <= 0) {
                                                        allFinished = false;
                                                    }
                                                }
                                                if (allFinished) {
                                                    // Appends the segments in playlist order into the
                                                    // video's final file. The outcome is 1000 only if
                                                    // every segment succeeded and the merge returned
                                                    // true.
                                                    final boolean merged = mergeFiles(files, task.getFile());
                                                    Runnable runnableFinished = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Reports straight to the caller's listener rather
                                                            // than through progressListener, and does not set
                                                            // the outer task's status.
                                                            if (MediaDownloader.this.listener != null) {
                                                                MediaDownloader.this.listener.onFinished(segmentsStatus && merged
                                                                        ? 1000 : 1001);

                                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                                intent.setData(Uri.fromFile(task.getFile()));
                                                                TRApplication.getInstance().sendBroadcast(intent);
                                                            }
                                                        }
                                                    };
                                                    MediaDownloader.this.handler.post(runnableFinished);
                                                }
                                            }
                                        }
                                    });
                                }

                            }
                        });
                    } else {
                        // When no segments were found, the task fails through progressListener,
                        // which reports once every task has a positive status.
                        task.setStatus(1001);
                        progressListener.onFinished(1001);
                    }
                }
            }

            @Override
            public void report(ApiResponse response) {
                super.report(response);
                // A playlist that cannot be fetched, or comes back empty, fails the task.
                task.setStatus(1001);
                progressListener.onFinished(1001);
            }
        });
    }

    /**
     * Data type 1 gives one video task from the post's video URL. Data type 2 gives one image task
     * per attachment that has a remote URL. A blank video URL, or attachments that yield no task,
     * show a toast and return an empty list; any other data type returns an empty list without a
     * toast. Types 1 and 2 equal TYPE_VIDEO and TYPE_IMAGE, so the data type is passed straight
     * through.
     */
    public static List<DownloadTask> createTasks(TRPostContentEntry entry) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        if (entry.getDataType() == 1) {
            String videoUrl = entry.getVideoEntry().getVideoInfo().getVideoUrl();
            if (!StringUtils2.isBlank(videoUrl)) {
                DownloadTask task = new DownloadTask(entry.getDataType(), entry.getPostId(), videoUrl);
                tasks.add(task);
            } else {
                ToastUtils.showToast(TRApplication.getInstance(),
                        TRApplication.getInstance().getString(R.string.mg));
            }
        } else if (entry.getDataType() == 2) {
            List<TRImageTextEntry.Attachment> imageEntries = null;
            if (entry.getImageTextEntry() != null) {
                imageEntries = entry.getImageTextEntry().getAttachments();
            }
            if (imageEntries != null && imageEntries.size() > 0) {
                for (int i = 0; i < imageEntries.size(); i++) {
                    TRImageTextEntry.Attachment imageEntry = imageEntries.get(i);
                    String imageUrl = imageEntry.getUrl();
                    if (!StringUtils2.isBlank(imageUrl) && !imageUrl.startsWith("file://")) {
                        DownloadTask task = new DownloadTask(entry.getDataType(), entry.getPostId(), imageUrl);
                        task.setIndex(i);
                        tasks.add(task);
                    }
                }

                if (tasks.size() <= 0) {
                    ToastUtils.showToast(TRApplication.getInstance(),
                            TRApplication.getInstance().getString(R.string.mg));
                }
            }
        }
        return tasks;
    }

    /**
     * Holds what fetchPlaylist parses: variant streams from a master playlist and segments from a
     * media playlist. Both lists start empty and are filled in place through their getters.
     */
    public static class M3u8Playlist {
        private String url;
        private List<StreamInfo> streams = new ArrayList<>();
        private List<PlaylistSegment> segments = new ArrayList<>();

        public M3u8Playlist(String url) {
            setUrl(url);
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<StreamInfo> getStreams() {
            return streams;
        }

        public List<PlaylistSegment> getSegments() {
            return segments;
        }

        /**
         * One variant; bandwidth and resolution stay as raw attribute text, and the url is the
         * line after the tag, which may be relative.
         */
        public static class StreamInfo {
            private String bandwidth;
            private String resolution;
            private String url;

            public void setBandwidth(String bandwidth) {
                this.bandwidth = bandwidth;
            }

            public void setResolution(String resolution) {
                this.resolution = resolution;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * The duration is kept as text, and the url may be relative until resolveUrl resolves it
         * against the playlist URL.
         */
        public static class PlaylistSegment {
            private String duration;
            private String url;

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    // Appends all files to destFile and deletes the parts; a single file is just renamed.
    public static boolean mergeFiles(File[] filepaths, File destFile) {
        // Returns false for a null or empty array or a null destination.
        boolean result = false;
        if (filepaths != null && filepaths.length >= 1 && destFile != null) {
            if (filepaths.length == 1) {
                // A single part is only renamed, with no copying.
                result = filepaths[0].renameTo(destFile);
            } else {
                FileChannel outChannel = null;
                FileChannel inChannel = null;
                try {
                    // Opened in append mode, and each part is written at the current end, e.g.
                    // parts of 100 and 50 bytes go to offsets 0 and 100 when the destination
                    // starts empty.
                    outChannel = new FileOutputStream(destFile, true).getChannel();
                    for (int i = 0; i < filepaths.length; i++) {
                        inChannel = new FileInputStream(filepaths[i]).getChannel();
                        outChannel.transferFrom(inChannel, outChannel.size(), inChannel.size());
                        inChannel.close();
                    }
                    outChannel.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // On any I/O error false is returned and the parts are kept; the finally block
                    // closes whichever channels are still open.
                    return result;
                } catch (IOException e) {
                    e.printStackTrace();
                    return result;
                } finally {
                    CommonUtils.closeQuietly(inChannel);
                    CommonUtils.closeQuietly(outChannel);
                }

                // Parts are deleted only after every transfer has finished without an exception.
                for (int i = 0; i < filepaths.length; i++) {
                    filepaths[i].delete();
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * One file to fetch and its live state. Downloaded and total hold byte counts for progress;
     * status stays 0 while pending and is set to 1000 or 1001 when done. Type, postId, url and
     * index choose the temp and final paths through StoragePaths; the temp file is written first
     * and then renamed to the final one.
     */
    public static class DownloadTask {
        private int type;
        private long postId;
        private String url;
        private int index;
        private long downloaded;
        private long total;
        private int status;
        /**
         * Set only for m3u8 videos, by dispatchTask, and filled by fetchPlaylist.
         */
        private M3u8Playlist playlist;
        private String extension;

        /**
         * TYPE_VIDEO and TYPE_IMAGE equal the post data types used in createTasks; TYPE_M3U8 marks
         * playlist segments created in fetchPlaylist.
         */
        public static final int TYPE_VIDEO = 1;
        public static final int TYPE_IMAGE = 2;
        public static final int TYPE_M3U8 = 201;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public DownloadTask(int type, long postId, String url) {
            setPostId(postId);
            setType(type);
            setUrl(url);

            // The extension is read from the URL with its query removed, e.g. ".../clip.m3u8?t=1"
            // gives "m3u8"; a path with no dot, or one ending in a dot, leaves it null.
            if (!StringUtils2.isBlank(url)) {
                String path = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
                if (path.contains(".") && !path.endsWith(".")) {
                    setExtension(path.substring(path.lastIndexOf(".") + 1, path.length()));
                }
            }
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns null for any other type, which makes the fetch path skip writing. For segments
         * the path comes from the URL with the "_temp.ts" suffix, where getFile passes ".ts".
         */
        public File getTempFile() {
            File file = null;
            if (type == TYPE_M3U8) {
                file = StoragePaths.getTsFile(getUrl(), "_temp.ts");
            } else if (type == TYPE_VIDEO) {
                file = StoragePaths.getVideoFile(getPostId(), getUrl(), true);
            } else if (type == TYPE_IMAGE) {
                file = StoragePaths.getImageFile(getPostId(), getUrl(), index, true);
            }
            return file;
        }

        /**
         * Chooses by type as getTempFile does, but asks for the final path.
         */
        public File getFile() {
            File file = null;
            if (type == TYPE_M3U8) {
                file = StoragePaths.getTsFile(getUrl(), ".ts");
            } else if (type == TYPE_VIDEO) {
                file = StoragePaths.getVideoFile(getPostId(), getUrl(), false);
            } else if (type == TYPE_IMAGE) {
                file = StoragePaths.getImageFile(getPostId(), getUrl(), index, false);
            }
            return file;
        }

        public long getPostId() {
            return postId;
        }

        public void setPostId(long postId) {
            this.postId = postId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getDownloaded() {
            return downloaded;
        }

        public void setDownloaded(long downloaded) {
            this.downloaded = downloaded;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public M3u8Playlist getPlaylist() {
            return playlist;
        }

        public void setPlaylist(M3u8Playlist playlist) {
            this.playlist = playlist;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Base class with empty callbacks, so a listener overrides only the ones it needs. From this
     * class, the caller's listener receives 1000 or 1001 in onFinished and a percentage in
     * onProgress.
     */
    public static class DownloadListener {
        public void onFinished(int what) {
        }

        public void onProgress(int progress) {
        }
    }
}
