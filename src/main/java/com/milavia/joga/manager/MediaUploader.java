/*
 * Uploads an image or video and then publishes it as a post. An image is recompressed on a
 * background thread into a file named after the given postfix, while a video is sent unchanged.
 * Both go into the shared mediaEntry, which is checked and handed to UploadController. On upload
 * success, uploadListener sends a publish request for a video or an image-text article, and
 * postListener caches the resulting post and notifies the UploadCallback. simulateProgress can
 * drive a fake progress bar until real progress from progressListener catches up. release detaches
 * every listener.
 */
package com.milavia.joga.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.image.BitmapUtils;
import com.milavia.components.action.ActionController;
import com.milavia.components.stats.PostStatsReporter;
import com.milavia.components.log.Logger;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.ThreadPools;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.entry.TRSize;
import com.milavia.components.entry.TRUploadMediaEntry;
import com.milavia.components.entry.TRVideoEntry;
import com.milavia.components.utils.FileUtils;
import com.milavia.components.utils.MediaUtils;
import com.milavia.components.utils.StoragePaths;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.upload.qiniu.UploadController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploader {
    private UploadController uploader;
    /**
     * One entry shared by every upload: each upload call overwrites its paths, size and postfix,
     * so one instance handles one upload at a time, and description and tags are read from it when
     * publishing.
     */
    private TRUploadMediaEntry mediaEntry = new TRUploadMediaEntry();
    private UploadCallback callback;
    private boolean uploading;
    /**
     * Volatile because the simulator's scheduled thread writes it while progressListener reads it
     * from the upload's progress callbacks.
     */
    private volatile int progress;
    private File compressedFile;
    private long startTime;
    /**
     * Created by simulateProgress and shut down by real progress, by an upload failure or by
     * release.
     */
    private ScheduledExecutorService simulator;
    /**
     * Toasts are posted through the main looper because upload callbacks can arrive on other
     * threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Random random = new Random();

    public interface UploadCallback {
        void onProgress(int progress);
        void onUploadSuccess(String mediaPostfix);
        void onUploadFailure(String mediaPostfix, int code);
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    private void initUploader() {
        // startTime is taken when the uploader is constructed, so the duration logged in onSuccess
        // counts from construction rather than from the upload call.
        this.startTime = System.currentTimeMillis();
        this.uploader = new UploadController();
        this.uploader.setCompletionListener(uploadListener);
        this.uploader.setProgressListener(progressListener);
    }

    private UploadController.CompletionListener uploadListener = new UploadController.CompletionListener() {

        @Override
        public void onSuccess(JSONObject jsondata) {
            Log.d("VideoUpload", "video upload success: " + (System.currentTimeMillis() - MediaUploader.this.startTime));
            // 错误处理及发表动态
            if (null == jsondata) {
                notifyError(201);
                showToast(R.string.md);
            } else {
                // The storage key of the uploaded file is what the publish request refers to.
                String uploadKey = jsondata.optString("key");
                String description = mediaEntry.getDescription();
                String tags = mediaEntry.getTags();
                String file = mediaEntry.getCompressMediaPath();
                // When the compressed path contains this file name, the flow ends after storage:
                // the success callback fires and no post is published. upload() names the
                // compressed file after its mediaPostfix argument, so a caller passing this name
                // takes this branch.
                if (file.contains("avastar_upload_compress.webp")) {
                    if (callback != null) {
                        callback.onUploadSuccess(mediaEntry.getMediaPostfix());
                    }
                    return;
                }
                // The post type is chosen from the compressed file's extension. A file that is
                // neither video nor image gets no publish request and no callback.
                if (MediaUtils.isVideoFile(file)) {
                    ApiRequests.publishVideo(TRApplication.getInstance(), uploadKey
                            ,description, tags, postListener);
                } else if (MediaUtils.isImageFile(file)) {
                    ApiRequests.publishArticle(TRApplication.getInstance(), uploadKey
                            , "image-text", "",description, tags, postListener);
                }
            }
        }

        @Override
        public void onFailure(int code, String message) {
            // A real failure stops simulated progress, so the bar does not keep advancing after
            // the error is reported.
            if (null != simulator && !simulator.isShutdown()) simulator.shutdownNow();
            notifyError(code);
            showToast(R.string.md);
        }
    };

    private ActionController postListener = new ActionController() {

        @Override
        public void report(ApiResponse response) {
            notifyError(response.getCode());
        }

        @Override
        public void notifyAndReport(ApiResponse response) {
            uploading = false;
            // 1000 is the success code; any other code is passed to notifyError and nothing is
            // cached.
            if (response.getCode() != 1000) {
                notifyError(response.getCode());
                return;
            }

            String compressFile = mediaEntry.getCompressMediaPath();
            String localFile = mediaEntry.getLocalMediaPath();
            // With a local path, the server-assigned id from "data" is paired with the local file
            // to build a cached post. A JSON error is only logged, and the success flow continues.
            if (!TextUtils.isEmpty(localFile)) {
                try {
                    JSONObject data = response.asJson().getJSONObject("data");
                    saveUploadResult(localFile, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            List<TRPostContentEntry> entries = TRPostContentEntry.parseArray(response.asJson());
            if (null != entries && !entries.isEmpty()) {
                // The first parsed entry becomes the current post content held by
                // PostContentHolder.
                PostContentHolder.getInstance().setPostContent(entries.get(0));
            }
            if (MediaUploader.this.callback != null) {
                MediaUploader.this.callback.onUploadSuccess(mediaEntry.getMediaPostfix());
            }
            if (TextUtils.isEmpty(compressFile)) return;
            // uploadVideo sets the compressed path equal to the user's original file, so only
            // non-video compressed copies are deleted.
            if (!MediaUtils.isVideoFile(compressFile)) {
                FileUtils.deleteFile(new File(mediaEntry.getCompressMediaPath()));
            }
        }
    };

    /**
     * 保存上传结果
     */
    private void saveUploadResult(String filePath, JSONObject data) {
        // postId stays 0 when the response lacks the id key; the exception is only logged.
        long postId = 0L;
        if (MediaUtils.isVideoFile(filePath)) {
            try {postId = data.getLong("videoId");} catch (JSONException e) {e.printStackTrace();}
            TRPostContentEntry post = new TRPostContentEntry();
            TRVideoEntry videoEntry = new TRVideoEntry();
            TRVideoEntry.VideoInfo videoInfo = new TRVideoEntry.VideoInfo();
            videoInfo.setVideoImage("file://" + filePath);
            videoInfo.setVideoUrl(filePath);
            videoInfo.setVideoSizeImg(new TRSize(mediaEntry.getMediaWidth(), mediaEntry.getMediaHeight()));
            videoEntry.setVideoInfo(videoInfo);
            post.setPostId(postId);
            // Data type 1 marks a video post and 2 an image-text post, each pointing at the local
            // file with the size stored in mediaEntry.
            post.setDataType(1);
            post.setVideoEntry(videoEntry);
            TRPostContentEntry.putEntry(post);
            PostStatsReporter.report(post, 15);
        } else if (MediaUtils.isImageFile(filePath)) {
            try {postId = data.getLong("articleId");} catch (JSONException e) {e.printStackTrace();}
            TRPostContentEntry post = new TRPostContentEntry();
            TRImageTextEntry imageTextEntry = new TRImageTextEntry();
            ArrayList<TRImageTextEntry.Attachment> attachments = new ArrayList<>();
            TRImageTextEntry.Attachment attachment = new TRImageTextEntry.Attachment();
            attachment.setImgSize(new TRSize(mediaEntry.getMediaWidth(), mediaEntry.getMediaHeight()));
            attachment.setUrl("file://" + filePath);
            attachments.add(attachment);
            imageTextEntry.setAttachments(attachments);
            post.setPostId(postId);
            post.setDataType(2);
            post.setImageTextEntry(imageTextEntry);
            TRPostContentEntry.putEntry(post);
            PostStatsReporter.report(post, 15);
        }
    }

    private void showToast(final int stringId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TRApplication.getInstance(), stringId, Toast.LENGTH_LONG).show();
            }
        });
    }

    private UploadController.ProgressListener progressListener = new UploadController.ProgressListener() {

        @Override
        public void onProgress(String key, double percent) {
            super.onProgress(key, percent);
            // percent is a fraction scaled to 0–100, e.g. 0.42 gives 42. It is forwarded only once
            // it reaches the simulated value, so the bar never moves back. The first such event
            // stops the simulator, and shutdown lets a running tick finish.
            int temp = (int) (percent * 100);
            if (temp >= progress) {
                if (null != simulator) simulator.shutdown();
                if (null != callback) {
                    callback.onProgress(temp);
                }
            }
            Logger.logDebugWithTag("VideoUpload", "onUploadProgress: " + temp);
        }
    };

    public void upload(final String filePath, final String mediaPostfix) {
        // Decoding and saving the bitmap run on a pool thread rather than the caller's.
        ThreadPools.getPool(1).execute(new Runnable() {
            @Override
            public void run() {
                // If compression fails, the toast is shown and failure code 202 is reported, with
                // no upload.
                if (!compressImage(filePath, mediaPostfix)) {
                    ToastUtils.showToast(TRApplication.getInstance(), R.string.f4);
                    if (callback != null) {
                        callback.onUploadFailure(mediaEntry.getMediaPostfix(), 202);
                    }
                    return;
                }
                // Size and postfix are read from the compressed file, so they describe what is
                // actually uploaded.
                readImageSize(compressedFile.getAbsolutePath());
                setPostfixFromPath(compressedFile.getAbsolutePath());
                mediaEntry.setCompressMediaPath(compressedFile.getAbsolutePath());
                mediaEntry.setLocalMediaPath(filePath);
                // A non-zero parameter check reports code 203 instead of uploading.
                int ret = mediaEntry.uploadParCheck();
                if (ret == 0) {
                    uploader.uploadMedia(mediaEntry);
                } else if (callback != null) {
                    callback.onUploadFailure(mediaEntry.getMediaPostfix(), 203);
                }
            }
        });
    }

    public void postText() {
        // Publishes a text-only article with an empty upload key, using the entry's description
        // and tags. The result goes through postListener like media posts.
        ApiRequests.publishArticle(TRApplication.getInstance(), "", "text", ""
                , mediaEntry.getDescription(), mediaEntry.getTags(), postListener);
    }

    private boolean compressImage(String filePath, String mediaPostfix) {
        Bitmap bitmap = null;
        try {
            // An IOException is only logged. The target file is still prepared, and saveBitmap's
            // result decides success.
            bitmap = BitmapUtils.decodeSampledBitmap(filePath, 720);
        } catch (IOException e) {
            e.printStackTrace();
        }
        prepareCompressedFile(false, mediaPostfix);
        return BitmapUtils.saveBitmap(compressedFile, bitmap);
    }

    private void readImageSize(String path) {
        //通过这个bitmap获取图片的宽和高
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decoding only the bounds reads the dimensions without allocating pixels. An unreadable
        // file leaves outWidth and outHeight at -1.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        mediaEntry.setMediaWidth(opts.outWidth);
        mediaEntry.setMediaHeight(opts.outHeight);
    }

    private void setPostfixFromPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // For example, ".../a.jpg" gives "JPG". A path without a dot leaves the previous
            // postfix in place.
            int index = filePath.lastIndexOf(".");
            if (index >= 0) {
                String postfix = filePath.substring(index + 1).toUpperCase();
                mediaEntry.setMediaPostfix(postfix);
            }
        }
    }

    public TRUploadMediaEntry getMediaEntry() {
        return mediaEntry;
    }

    public MediaUploader() {
        initUploader();
    }

    /**
     * 上传视频媒体
     *
     * @param filePath 视频文件全路径名字
     */
    public void uploadVideo(String filePath, String mediaPostfix) {
        mediaEntry.setMediaPostfix("MP4");
        // The compressed and local paths are the same file, so the video is uploaded without a
        // copy and is never deleted after publishing.
        mediaEntry.setCompressMediaPath(filePath);
        mediaEntry.setLocalMediaPath(filePath);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            mmr.setDataSource(filePath);
            // The first frame is decoded only to learn the video's width and height. Any
            // exception, including a missing frame, is reported through notifyError, and the
            // method still goes on to the parameter check.
            bitmap = mmr.getFrameAtTime(0L);
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            mediaEntry.setMediaWidth(width);
            mediaEntry.setMediaHeight(height);
        } catch (Exception ex) {
            notifyError(200);
            ex.printStackTrace();
        } finally {
            if (bitmap!= null) bitmap.recycle();
            try { mmr.release(); } catch (java.io.IOException ignored) { }
        }

        // This runs on the calling thread, and the upload starts only when uploadParCheck returns
        // 0.
        if (mediaEntry.uploadParCheck() == 0) {
            submitMedia();
        }
    }

    /**
     * 准备压缩
     */
    private void prepareCompressedFile(boolean image, String mediaPostfix) {
        File dir = new File(StoragePaths.getCompressDir());
        // mkdir creates only the last directory level. The file inside it is named after the
        // mediaPostfix argument.
        if (!dir.exists()) dir.mkdir();
        compressedFile = new File(dir, mediaPostfix);
        if (!compressedFile.exists()) {
            try {
                // A failure here is only logged; saveBitmap then attempts the write itself.
                compressedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops simulation, drops the callback and pending toasts, and detaches both upload
        // listeners so later upload events are ignored. It also clears the static instance.
        if (null != simulator && !simulator.isShutdown()) simulator.shutdownNow();
        callback = null;
        mainHandler.removeCallbacksAndMessages(null);
        uploader.setCompletionListener(null);
        uploader.setProgressListener(null);
        instance = null;
    }

    /**
     * 开始真正提交
     */
    public void submitMedia() {
        // Uploads whatever mediaEntry currently holds, so the entry must already be filled, as
        // uploadVideo does.
        uploader.uploadMedia(mediaEntry);
    }

    /**
     * 通知错误
     */
    public void notifyError(int errorCode) {
        if (callback != null) {
            callback.onUploadFailure(mediaEntry.getMediaPostfix(), 201);
        }
    }

    private static volatile MediaUploader instance;

    /**
     * 模拟进度
     * @param maxStep 模拟最大步长
     */
    public void simulateProgress(final int maxStep) {
        // Each call creates a new executor that ticks every second after a one-second delay. Each
        // tick adds a random step from 0 to maxStep−1, and nextInt throws when maxStep is 0 or
        // less.
        simulator = Executors.newScheduledThreadPool(3);
        simulator.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                int temp = random.nextInt(maxStep);
                progress += temp;
                // progress > 100 − progress means progress is above 50. For example, 48 + 5 = 53
                // stops the simulator, and 53 is still reported.
                if (progress > 100 - progress) {
                    simulator.shutdownNow();
                }
                if (null != callback) {
                    callback.onProgress(progress);
                }
                Logger.logDebugWithTag("VideoUpload", "simulateProgress: " + progress);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }
}
