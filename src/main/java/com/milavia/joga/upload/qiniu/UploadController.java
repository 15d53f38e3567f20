/*
 * Runs a two-step video upload. uploadMedia stores the entry and requests an upload token. When
 * the reply arrives, mediaCallback reads the token, key, host list and CDN. It writes the key and
 * CDN back into the entry, builds a fresh VideoUploader for a zone, and uploads the compressed
 * file. The controller's listeners are handed to each new uploader. Failures on the token path
 * reach completionListener.onFailure with code 0.
 */
package com.milavia.joga.upload.qiniu;

import android.content.Context;

import com.milavia.components.net.ApiResponse;
import com.milavia.components.entry.TRUploadMediaEntry;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionController;
import com.milavia.components.utils.ErrorCodeUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.manager.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;

import java.util.List;

import org.json.JSONObject;

public class UploadController {
    private ProgressListener progressListener;
    private CompletionListener completionListener;

    private VideoUploader uploader;
    /**
     * These default hosts are used until a reply supplies a host list; after that the replaced
     * zone stays for later uploads whose reply has no list.
     */
    private Zone zone = new FixedZone(new String[]{"upload-as0.qiniup.com",
            "up-as0.qiniup.com", "upload-as0.qbox.me", "up-as0.qbox.me"});

    //视频上传组装
    private TRUploadMediaEntry mediaEntry;

    private ActionController mediaCallback = new ActionController() {

        /**
         * 解析上传凭证并开始上传
         */
        @Override
        public void notifyAndReport(ApiResponse response) {
            // A null or non-JSON response returns without calling any listener.
            if (response == null || response.asJson() == null) {
                return;
            }
            int code = response.getCode();
            // Only code 1000 takes the upload path; every other code is reported as a failure.
            if (code == 1000) {
                JSONObject jsonObject = response
                        .asJson()
                        .optJSONObject("data");

                // A success code without a data object is still treated as a failure.
                if (jsonObject == null) {
                    if (null != completionListener) {
                        completionListener.onFailure(0, response.getMessage());
                    }
                    return;
                }
                // optString yields an empty string for a missing key, never null.
                String qiniuToken = jsonObject.optString("qiniuToken");
                String qiniuKey = jsonObject.optString("qiniuKey");
                String qiniuUrl = jsonObject.optString("qiniuUrl");
                String qiniuCdn = jsonObject.optString("qiniuCdn");

                mediaEntry.setQiniuKey(qiniuKey);
                mediaEntry.setQiniuCdn(qiniuCdn);

                Gson gson = new Gson();
                // qiniuUrl is parsed as a JSON string array; an empty string parses to null and
                // keeps the current zone.
                List<String> zoneArray = gson.fromJson(qiniuUrl, new TypeToken<List<String>>() {
                }.getType());
                if (null != zoneArray && !zoneArray.isEmpty()) {
                    String[] arr = zoneArray.toArray(new String[zoneArray.size()]);
                    zone = new FixedZone(arr);
                }
                // A new uploader is built for every token reply, so settings never carry over from
                // an earlier upload.
                createUploader(TRApplication.getInstance(), zone);

                // The upload starts only when the token is not blank.
                if (!StringUtils2.isBlank(qiniuToken)) {
                    uploader.setCompletionListener(completionListener);
                    uploader.setProgressListener(progressListener);
                    uploader.startUpload(mediaEntry.getCompressMediaPath(), qiniuKey, qiniuToken);
                }

            } else {
                // For special error codes, the session is logged out and a toast is shown before
                // the failure is reported.
                if (ErrorCodeUtils.isSpecialErrorCode(code)) {
                    //show Login
                    UserSession.logout();
                    ToastUtils.showToast(TRApplication.getInstance(), R.string.fg);
                }
                if (completionListener != null) {
                    completionListener.onFailure(0, response.getMessage());
                }

            }
        }


        @Override
        public void report(ApiResponse response) {
            if (completionListener != null) {
                // A null response is reported with a null message.
                String msg = response != null ? response.getMessage() : null;
                completionListener.onFailure(0,msg);
            }
        }

        @Override
        public void release() {

        }
    };

    private void createUploader(Context context, Zone zone) {
        UploadConfig config = new UploadConfig();
        config.setZone(zone);
        // HTTPS is forced on; the other settings come from a new UploadConfig.
        config.setUseHttps(true);
        uploader = new VideoUploader(context, config);
    }

    public UploadController() {
    }

    public void uploadMedia(TRUploadMediaEntry entry) {

        // The callback reads mediaEntry when the reply arrives, so a second call before then
        // replaces the entry the first reply will use.
        mediaEntry = entry;
        ApiRequests.requestUploadToken(TRApplication.getInstance(), mediaEntry.getMediaPostfix(), mediaEntry.getMediaWidth(), mediaEntry.getMediaHeight(), mediaCallback);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Defaults do nothing, so a caller overrides only the callbacks it needs.
     */
    public static class CompletionListener {
        public void onSuccess(JSONObject response) {
        }
        public void onFailure(int code, String error) {
        }
    }

    public static class ProgressListener {
        public void onProgress(String mediaKey, double progress) {

        }
    }
}
