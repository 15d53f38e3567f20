/*
 * Shows one image attachment of a post full-screen, with like, collect, follow, message, share and
 * download actions laid over it. onCreate reads the post, the attachment position and the
 * fromDetail flag from the intent, then works out whether the image is already saved, and onResume
 * loads the image, choosing a long-image path with a placeholder when the picture is tall. Every
 * action that changes the post or the attachment calls refreshViews, which redraws icons, counters
 * and download progress from postContentEntry and currentAttachment. A download runs from
 * downloadImage through downloadFile's network callbacks, which end in onDownloadComplete or
 * onDownloadFailed; both set the attachment's status.
 */
package com.milavia.joga.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.net.NetworkUtils;
import com.milavia.components.entry.TRBaseUserEntry;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.entry.TRSize;
import com.milavia.components.stats.PostStatsReporter;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.utils.CollectLikeManager;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.PostContentCache;
import com.milavia.components.utils.StoragePaths;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.analytics.events.ActiveEvents;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.dialog.TRShareDialog;
import com.milavia.joga.helper.ActivityNavigator;
import com.milavia.joga.helper.PermissionHelper;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.view.FollowButtonHelper;
import com.milavia.joga.view.TRImageProgressView;
import com.milavia.joga.view.TRLongImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class TRImagesActivity extends TRBaseActivity implements View.OnClickListener {

    /**
     * The post being shown. Like, collect and download actions change it in place, so refreshViews
     * reads current values from it rather than from cached copies.
     */
    TRPostContentEntry postContentEntry;
    private View backButton, likeButton, shareButton, downloadButton, messageButton, followButton;
    private TRImageView imageView, avatarView;
    private TRLongImageView longImageView;
    private View progressContainer;
    private TextView likesCountView, commentsCountView, userNameView, titleView;
    private ImageView collectButton, likeIconView;
    private TRImageProgressView progressView;
    /**
     * Attachment at position, or null when the post has no attachments; image loading and progress
     * drawing check it before use.
     */
    private TRImageTextEntry.Attachment currentAttachment;
    /**
     * position indexes the attachment list and is also part of every local image file path; the
     * two colours are resolved once in onCreate.
     */
    private int position, likedColor, unlikedColor;
    /**
     * When true, the message button returns to the previous screen instead of opening the post
     * detail again.
     */
    private boolean fromDetail;
    private TRShareDialog shareDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        setTransparentStatusBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d1);
        likedColor = ContextCompat.getColor(TRApplication.getInstance(), R.color.dq);
        unlikedColor = ContextCompat.getColor(TRApplication.getInstance(), R.color.j4);
        // The intent must carry the post, because the following lines read its user entry without
        // a null check.
        postContentEntry = getIntent().getParcelableExtra("postContentEntry");
        position = getIntent().getIntExtra("position", 0);
        fromDetail = getIntent().getBooleanExtra("fromDetail", false);
        avatarView = findViewById(R.id.gk);
        userNameView = findViewById(R.id.h1);
        imageView = findViewById(R.id.go);
        longImageView = findViewById(R.id.gx);
        progressContainer = findViewById(R.id.gy);
        backButton = findViewById(R.id.gl);
        collectButton = findViewById(R.id.gm);
        shareButton = findViewById(R.id.gv);
        likeButton = findViewById(R.id.gt);
        likeIconView = findViewById(R.id.gq);
        likesCountView = findViewById(R.id.gw);
        followButton = findViewById(R.id.gp);
        messageButton = findViewById(R.id.gs);
        commentsCountView = findViewById(R.id.gn);
        downloadButton = findViewById(R.id.gu);
        progressView = findViewById(R.id.gr);
        titleView = findViewById(R.id.h0);
        avatarView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        imageView.setOnClickListener(this);

        // The follow button is hidden only when the signed-in user wrote the post; with no session
        // id it stays visible.
        TRBaseUserEntry userEntry = postContentEntry.getUserEntry();
        String userId = UserSession.getUserId();
        if (userId != null && userId.equals(userEntry.getUserId())) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
        // Download status codes used in this class: 0 not started, 1 downloading, 2 failed, 3
        // saved. A post with saveStatus 3 counts as saved; otherwise the final, non-temporary file
        // on disk decides between 3 and 0.
        if (hasAttachments()) {
            // position must be inside the attachment list, or get throws.
            currentAttachment = postContentEntry.getImageTextEntry().getAttachments().get(position);
            if (postContentEntry.getSaveStatus() == 3) {
                currentAttachment.setDownStatus(3);
            } else {
                File file = StoragePaths.getImageFile(postContentEntry.getPostId(), currentAttachment.getUrl(), position, false);
                currentAttachment.setDownStatus(file.exists() ? 3 : 0);
            }
        }
        refreshViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the release done in onStop so the long image view can load again.
        longImageView.setRelease(false);
        // The avatar is decoded at 32dp square; with density 3.0 that is 96x96 pixels.
        avatarView.setImageUrl(new ResizeOptions((int) (32 * displayMetrics.density), (int) (32 * displayMetrics.density)), postContentEntry.getUserEntry().getUserAvatar(), R.drawable.ne, R.drawable.ne);
        avatarView.setCircle();
        if (currentAttachment != null) {
            boolean isLongImage = TRLongImageView.isLongImage(currentAttachment, displayMetrics.widthPixels, displayMetrics.heightPixels);
            if (isLongImage) {
                // A long image is first shown in the plain view, cropped from the top-left corner
                // and sized by computeLayoutParams. showLongImage then loads the long image view,
                // and its onLoaded callback hides this placeholder.
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                imageView.getHierarchy().setActualImageFocusPoint(new PointF(0, 0));
                TRSize size = currentAttachment.getImgSize();
                FrameLayout.LayoutParams params = computeLayoutParams(isLongImage, (FrameLayout.LayoutParams) imageView.getLayoutParams(), size.getWidth(), size.getHeight());
                imageView.setLayoutParams(params);
                showImage(currentAttachment);
                showLongImage(currentAttachment);
            } else {
                // Ordinary images are fitted whole inside the screen and the long image view is
                // not used.
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                showImage(currentAttachment);
            }
        }
    }

    private void showImage(TRImageTextEntry.Attachment attachment) {
        // A local file from getLocalPicFile is preferred; otherwise the remote URL loads with a
        // placeholder drawable and a failure drawable. Both decodes are resized to the screen.
        File file = attachment.getLocalPicFile(postContentEntry.getPostId(), position);
        imageView.setVisibility(View.VISIBLE);
        if (file != null) {
            imageView.setImagePath(new ResizeOptions(displayMetrics.widthPixels, displayMetrics.heightPixels), Uri.fromFile(file));
        } else {
            imageView.setImageUrl(new ResizeOptions(displayMetrics.widthPixels, displayMetrics.heightPixels), attachment.getUrl(), R.drawable.dp, R.drawable.dq);
        }
    }


    private void showLongImage(TRImageTextEntry.Attachment attachment) {
        File longFile = attachment.getLocalPicFile(postContentEntry.getPostId(), position);
        TRSize size = attachment.getImgSize();
        // The progress container stays visible until the listener reports success or failure; on
        // failure the plain placeholder image remains on screen.
        progressContainer.setVisibility(View.VISIBLE);
        longImageView.setLongImageListener(new TRLongImageView.LongImageListener() {
            @Override
            public void onLoaded() {
                if (imageView != null) imageView.setVisibility(View.GONE);
                if (longImageView != null) longImageView.setVisibility(View.VISIBLE);
                if (progressContainer != null) progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed() {
                if (progressContainer != null) progressContainer.setVisibility(View.GONE);
            }
        });

        // Passes a new TRSize built from the attachment's dimensions rather than the attachment's
        // own instance.
        size = new TRSize(size.getWidth(), size.getHeight());
        if (longFile != null) {
            // A local file is handed over as a file URI string; without one the remote URL is
            // used.
            longImageView.setImageUrl(Uri.fromFile(longFile).toString(), size, displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            longImageView.setImageUrl(attachment.getUrl(), size, displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the long image view while the screen is hidden; onResume clears the flag and
        // loads the image again.
        longImageView.setRelease(true);
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so that load callbacks arriving later no longer reach this
        // activity's views.
        if (longImageView != null) longImageView.setLongImageListener(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 16062 && PermissionHelper.allGranted(grantResults, permissions)) {
        }
    }

    private void refreshViews() {
        // Like status 1 means liked and picks the liked icon and colour; any other value shows the
        // unliked look. Collect status follows the same rule.
        likeIconView.setImageResource(postContentEntry.getLikeStatus() == 1 ? R.drawable.mu : R.drawable.mw);
        likesCountView.setText(String.valueOf(postContentEntry.getLikesCount()));
        likesCountView.setTextColor(postContentEntry.getLikeStatus() == 1 ? likedColor : unlikedColor);
        collectButton.setImageResource(postContentEntry.getCollectStatus() == 1 ? R.drawable.mk : R.drawable.ml);
        commentsCountView.setText(String.valueOf(postContentEntry.getCommentsCount()));
        userNameView.setText(postContentEntry.getUserEntry().getUserName());
        if (currentAttachment != null) {
            // The progress view's second state is shown only while downloading (1). The icon picks
            // saved (3), downloading (1), or a third drawable for any other status, which covers
            // not started (0) and failed (2).
            progressView.setShowSecond(currentAttachment.getDownStatus() == 1);
            progressView.setProgressDelay(currentAttachment.getProgress(), -1);
            if (currentAttachment.getDownStatus() == 3) progressView.setImageResource(R.drawable.ms);
            else if (currentAttachment.getDownStatus() == 1) {
                progressView.setImageResource(R.drawable.mt);
            } else {
                progressView.setImageResource(R.drawable.mr);
            }
        }
        // Follow state comes from FollowManager keyed by user id, not from the entry's own
        // followed flag.
        FollowButtonHelper.getInstance().setFollowState(FollowManager.getFollowedStatus(postContentEntry.getUserEntry().getUserId()), followButton);
    }


    // Scales the image to the screen height; a long image is also capped at its own width.
    public FrameLayout.LayoutParams computeLayoutParams(boolean isLongImage, FrameLayout.LayoutParams params, int imgWidth, int imgHeight) {
        // With no existing params, full-screen FrameLayout params are created and then overwritten
        // below.
        if (params == null) {
            params = new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        int minSize = displayMetrics.heightPixels;
        // If either image dimension is not positive, numerator and denominator both become
        // heightPixels, giving a 1:1 ratio.
        minSize = imgHeight > 0 && imgWidth > 0 ? imgWidth : minSize;
        params.width = displayMetrics.heightPixels;
        params.height = params.width * (imgHeight > 0 && imgWidth > 0 ? imgHeight : minSize) / (imgHeight > 0 && imgWidth > 0 ? imgWidth : minSize);
        // Example with heightPixels 1920 and a 1000x4000 image: height = 1920*4000/1000 = 7680,
        // which exceeds 1920, so width = 1920*1920/7680 = 480 and height = 1920. A long image then
        // takes width min(1000, 1920) = 1000. Integer division truncates each step.
        if (params.height > displayMetrics.heightPixels) {
            params.width = params.width * displayMetrics.heightPixels / params.height;
            params.height = displayMetrics.heightPixels;
            if (isLongImage) {
                params.width = imgWidth > displayMetrics.heightPixels ? displayMetrics.heightPixels : imgWidth;
            }
        }
        return params;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gk:
            case R.id.h1:
                // While the needs-reload flag is set, taps return early, so repeated taps open the
                // personal page only once until the flag is cleared.
                if (isNeedsReload()) return;
                ActivityNavigator.openPersonalPage(this, postContentEntry.getUserEntry().getUserId());
                setNeedsReload(true);
                break;
            case R.id.gl:
                onBackPressed();
                break;
            case R.id.gm:
                toggleCollect(postContentEntry);
                break;
            case R.id.gp:
                toggleFollow(v, postContentEntry);
                break;
            case R.id.gs:
                // Coming from the detail screen, going back returns to it instead of stacking
                // another detail page.
                if (fromDetail) {
                    onBackPressed();
                } else {
                    openChat(postContentEntry);
                }
                break;
            case R.id.gt:
                if (checkLogin(true)) {
                    // Updates locally before CollectLikeManager.like: status flips between 1 and 2
                    // and the count moves by one. For example, liked (1) with 10 likes becomes 2
                    // with 9. The views then refresh and a bus event tells other screens.
                    postContentEntry.setLikeStatus(postContentEntry.getLikeStatus() == 1 ? 2 : 1);
                    postContentEntry.setLikesCount(postContentEntry.getLikesCount() + (postContentEntry.getLikeStatus() == 1 ? 1 : -1));
                    CollectLikeManager.like(this, postContentEntry);
                    ActiveEvents.logEvent("like_click");
                    refreshViews();
                    BusEvent event = new BusEvent(132);
                    EventBus.getInstance().post(event);
                }
                break;
            case R.id.gu:
                downloadImage(postContentEntry);
                break;
            case R.id.gv:
                share(postContentEntry);
                break;
        }
    }


    private void openChat(TRPostContentEntry entry) {
        if (isNeedsReload()) return;
        ActivityNavigator.openPostDetail(this, entry);
        setNeedsReload(true);
    }


    private void toggleFollow(View v, TRPostContentEntry entry) {
        if (checkLogin(true)) {
            // The button immediately shows the new state: 2 when the user is currently followed
            // and 1 otherwise, set before FollowManager.followUser runs.
            if (entry.getUserEntry().isFollowed()) FollowButtonHelper.getInstance().setFollowState(2, v);
            else FollowButtonHelper.getInstance().setFollowState(1, v);
            FollowManager.followUser(this, entry.getUserEntry(), null);
            BusEvent event = new BusEvent(112);
            EventBus.getInstance().post(event);
        }
    }

    private void toggleCollect(TRPostContentEntry entry) {
        if (checkLogin(true)) {
            // Collect status flips between 1 and 2 locally. The toast is shown only when the post
            // becomes collected, and each direction logs its own analytics event.
            entry.setCollectStatus(entry.getCollectStatus() == 1 ? 2 : 1);
            if (checkLogin(false)) {
                CollectLikeManager.collect(this, entry);
            }
            if (entry.getCollectStatus() == 1) {
                ActiveEvents.logEvent("collect_click");
                ToastUtils.showToast(TRApplication.getInstance(), R.string.b2);
            } else {
                ActiveEvents.logEvent("collect_cancel");
            }
            refreshViews();
            BusEvent event = new BusEvent(131);
            EventBus.getInstance().post(event);
        }
    }

    private void share(TRPostContentEntry entry) {
        PostStatsReporter.report(entry, 11);
        Bundle bundle = new Bundle();
        // A new dialog is built on each tap and replaces the field. It receives the author name,
        // post id and data type through a Bundle.
        shareDialog = new TRShareDialog();
        bundle.putString("authorName", entry.getUserEntry().getUserName());
        bundle.putLong("contentId", entry.getPostId());
        bundle.putLong("contentType", entry.getDataType().intValue());
        shareDialog.setExtras(bundle);
        shareDialog.show(getSupportFragmentManager(), "share");
        ActiveEvents.logEvent("share_click");
    }

    private void downloadImage(final TRPostContentEntry entry) {
        // Guards run in order: attachments present, storage permission already granted (the call
        // returns false otherwise), network available, entry present, then status. Only status 0
        // or 2 may start a download; 1 shows an in-progress toast and 3 an already-saved toast.
        if (!hasAttachments()) return;
        List<TRImageTextEntry.Attachment> attachments = postContentEntry.getImageTextEntry().getAttachments();
        if (attachments == null || attachments.size() <= 0) return;
        final TRImageTextEntry.Attachment attachment = attachments.get(position);
        if (!PermissionHelper.requestStoragePermissions(this)) return;

        if (!NetworkUtils.isNetworkConnected(TRApplication.getInstance())) {
            ToastUtils.showToast(TRApplication.getInstance(), TRApplication.getInstance().getString(R.string.gd));
            return;
        }
        if (entry == null) {
            ToastUtils.showToast(TRApplication.getInstance(), TRApplication.getInstance().getString(R.string.ck));
            return;
        } else if (attachment.getDownStatus() != 0 && attachment.getDownStatus() != 2) {
            if (attachment.getDownStatus() == 1) {
                ToastUtils.showToast(TRApplication.getInstance(), R.string.f6);
            } else if (attachment.getDownStatus() == 3) {
                ToastUtils.showToast(TRApplication.getInstance(), R.string.f7);
            }
            return;
        }
        // Status 1 is set before the URL check so the view shows progress at once; a blank URL
        // moves it straight to failed (2).
        attachment.setDownStatus(1);
        refreshViews();
        String fileUrl = attachment.getUrl();
        if (StringUtils2.isBlank(fileUrl)) {
            ToastUtils.showToast(TRApplication.getInstance(), TRApplication.getInstance().getString(R.string.mg));
            onDownloadFailed(attachment);
            return;
        }

        // The temporary and final paths differ only in the last flag. An existing final file
        // completes at once without any network request.
        final File tmpFile = StoragePaths.getImageFile(entry.getPostId(), fileUrl, position, true);
        final File file = StoragePaths.getImageFile(entry.getPostId(), fileUrl, position, false);
        if (file.exists()) {
            onDownloadComplete(attachment, file);
            return;
        }
        downloadFile(fileUrl, tmpFile, file, attachment);
    }

    private void downloadFile(String fileUrl, final File tmpFile, final File file, final TRImageTextEntry.Attachment attachment) {
        // Holds the progress view in a final local so the anonymous callback can update it.
        final TRImageProgressView imageProgressView = progressView;
        ApiRequests.fetchUrl(TRApplication.getInstance(), fileUrl, new ActionController() {
            @Override
            public void report(ApiResponse response) {
                super.report(response);
                // This callback is treated as failure and marks the attachment as failed.
                onDownloadFailed(attachment);
            }

            @Override
            public void detach(ApiResponse response) {
                super.detach(response);
                // A missing response or missing raw bytes fails the download before any file is
                // touched.
                if (response == null || response.getRawData() == null) {
                    onDownloadFailed(attachment);
                    return;
                }
                // Write into the temporary file first and move it to the final path once complete.
                FileOutputStream fos = null;
                try {
                    // If the temporary file cannot be created, the method returns without changing
                    // the response code.
                    if (!tmpFile.exists() && !tmpFile.createNewFile()) return;
                    fos = new FileOutputStream(tmpFile);
                    fos.write(response.getRawData());
                    fos.flush();
                    // Code 200 is set only when the rename to the final path succeeds;
                    // notifyAndReport reads this code to choose completion or failure. An
                    // IOException sets it to 1.
                    boolean success = tmpFile.renameTo(file);
                    if (success) {
                        response.setCode(200);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    response.setCode(1);
                } finally {
                    CommonUtils.closeQuietly(fos);
                }
            }

            @Override
            public void notifyAndReport(ApiResponse response) {
                super.notifyAndReport(response);
                // Any code other than 200 marks the attachment as failed, so a failed rename also
                // ends here.
                if (response.getCode() == 200) {
                    onDownloadComplete(attachment, file);
                } else {
                    onDownloadFailed(attachment);
                }
            }

            @Override
            public void onProgress(long sendBytes, long totalBytes, boolean done) {
                super.onProgress(sendBytes, totalBytes, done);
                // Multiplies before dividing to keep integer precision: 512 of 2048 bytes gives
                // 100*512/2048 = 25.
                int progress = (int) (100 * sendBytes / totalBytes);
                attachment.setProgress(progress);
                imageProgressView.setProgressDelay(attachment.getProgress(), -1);
            }
        });
    }

    private void onDownloadComplete(TRImageTextEntry.Attachment attachment, File localFile) {
        // Marks the attachment saved and resets progress before refreshing. The media scanner
        // broadcast makes the new file visible to gallery apps. saveStatus 3 plus the cache update
        // let onCreate treat the image as saved next time without checking the disk.
        attachment.setDownStatus(3);
        attachment.setProgress(0);
        refreshViews();
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        localIntent.setData(Uri.fromFile(localFile));
        TRApplication.getInstance().sendBroadcast(localIntent);
        ToastUtils.showToast(TRApplication.getInstance(), R.string.f5);
        postContentEntry.setSaveStatus(3);
        PostContentCache.putPost(postContentEntry);
        PostStatsReporter.report(postContentEntry, 14);
        BusEvent event = new BusEvent(133);
        EventBus.getInstance().post(event);
    }

    private void onDownloadFailed(TRImageTextEntry.Attachment attachment) {
        // Status 2 lets downloadImage start the download again on the next tap.
        attachment.setDownStatus(2);
        refreshViews();
    }

    /**
     * True only when the post, its image-text entry and a non-empty attachment list all exist;
     * position is not checked here.
     */
    private boolean hasAttachments() {
        return postContentEntry != null && postContentEntry.getImageTextEntry() != null
                && postContentEntry.getImageTextEntry().getAttachments() != null
                && postContentEntry.getImageTextEntry().getAttachments().size() > 0;
    }

}
