/*
 * Wraps a Qiniu UploadManager for video uploads. The constructor builds the manager from
 * UploadConfig settings with a custom DNS manager. It also prepares one UploadOptions object that
 * carries the progress handler and the cancellation signal. startUpload clears the cancel flag and
 * puts the file. The SDK then calls progressHandler and completionHandler, which forward to
 * whichever listeners are set at that moment. Set the listeners before startUpload to receive
 * every event.
 */
package com.milavia.joga.upload.qiniu;

import android.content.Context;
import android.util.Log;

import com.milavia.components.log.Logger;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public final class VideoUploader {

    /**
     * 将文件上传至七牛服务器的核心组件
     */
    private UploadManager uploadManager;
    private UploadOptions uploadOptions;
    private UploadController.ProgressListener progressListener;
    private UploadController.CompletionListener completionListener;
    //上传取消标志
    private volatile boolean cancelled = false;

    /**
     * 上传取消Hook
     */
    private UpCancellationSignal cancellationSignal = new UpCancellationSignal() {

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    };

    private UpProgressHandler progressHandler = new UpProgressHandler() {

        @Override
        public void progress(String key, double percent) {
            // The listener is optional; progress is dropped while none is set.
            if (progressListener != null) {
                progressListener.onProgress(key, percent);
            }
        }
    };
    private UpCompletionHandler completionHandler = new UpCompletionHandler() {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            Log.e("TRPLShortVideoUploader", "mUpLoadCompletionHandler " + "response=" + (response != null ? response.toString() : "null")
                    + " ; " + info.error);
            if (completionListener != null) {
                // isOK selects onSuccess with the response body; otherwise onFailure receives the
                // HTTP status code and the SDK's error text.
                if (info.isOK()) {
                    completionListener.onSuccess(response);
                } else {
                    completionListener.onFailure(info.statusCode, info.error);
                }
            }
        }
    };

    public VideoUploader(Context context, UploadConfig uploadConfig) {
        if (uploadManager == null) {
            // 使用自定义的dns解析器
            DnspodFree free = new DnspodFree("8.8.8.8", 60);
            DnspodFree free2 = new DnspodFree("119.29.29.29", 60);
            DnsManager dnsManager = new DnsManager(NetworkInfo.normal, new IResolver[]{free, free2});
            Configuration config = new Configuration.Builder()
                    //dns解析
                    .dns(dnsManager)
                    .chunkSize(uploadConfig.getChunkSize())
                    .putThreshhold(uploadConfig.getPutThreshold())
                    .connectTimeout(uploadConfig.getConnectTimeout())
                    .responseTimeout(uploadConfig.getResponseTimeout())
                    .zone(uploadConfig.getZone())
                    .useHttps(uploadConfig.isUseHttps())
                    .build();
            uploadManager = new UploadManager(config);
        }
        // Built once and reused by every startUpload: custom params, no MIME type, no CRC check,
        // plus the shared progress handler and cancellation signal.
        uploadOptions = new UploadOptions(uploadConfig.getParams(), null, false, progressHandler, cancellationSignal);
    }

    /**
     * 开始上传
     */
    public void startUpload( String videoPath, String videoKey, String token) {
        Logger.logDebugWithTag("TRPLShortVideoUploader", "start upload cl");
        // Cleared so that an earlier cancellation does not stop this new upload.
        cancelled = false;
        //上传
        uploadManager.put(videoPath, videoKey, token,
                completionHandler, uploadOptions);
    }

    /**
     * 设置上传结束监听.
     */
    public void setCompletionListener(UploadController.CompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * 设置上传进度监听.
     */
    public void setProgressListener(UploadController.ProgressListener listener) {
        this.progressListener = listener;
    }

}
