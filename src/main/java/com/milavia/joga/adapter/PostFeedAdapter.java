/*
 * Binds post cards for a RecyclerView feed: author, counters, like and collect icons, one of
 * video, picture grid or single image, text, and download state. bindPost picks the media view
 * from the post's data type and sizes images from the screen metrics taken in the constructor.
 * Every tagged view shares one click listener that reads the post from the view's tag. Video views
 * that start playing register through the internal status listener, which resets the others before
 * passing the event on to an optional external listener. pauseVideos resets all tracked views, and
 * releaseVideos stops them and drops the list and listeners. Bound holders are remembered so
 * findViewHolder can locate a card by its post.
 */
package com.milavia.joga.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.entry.TRSize;
import com.milavia.components.stats.PostStatsReporter;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.HistoryCache;
import com.milavia.components.utils.StringUtils2;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.analytics.events.PerformanceEvents;
import com.milavia.joga.application.TRApplication;
import com.milavia.joga.view.FollowButtonHelper;
import com.milavia.joga.view.TRImageProgressView;
import com.milavia.joga.view.TRLongImageView;
import com.milavia.joga.view.TRPLVideoTextureView;
import com.milavia.joga.view.TRPicGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PostFeedAdapter extends BaseRecyclerAdapter {
    protected List<TRPostContentEntry> entries = new ArrayList<>();
    /**
     * Video views that have started playing, most recent last; releaseVideos sets it to null,
     * which is why every user checks for null.
     */
    protected List<TRPLVideoTextureView> videoViews = new ArrayList<>();
    /**
     * Every PostViewHolder bound so far, each added once, searched by findViewHolder.
     */
    protected List<PostViewHolder> viewHolders = new ArrayList<>();
    /**
     * The application context, used for the inflater, the colors and history recording.
     */
    protected Context context;
    protected LayoutInflater inflater;
    protected View.OnClickListener clickListener;
    protected TRPicGridView.ItemClickListener picGridListener;
    protected int likedColor;
    protected int normalColor;
    protected float density;//屏幕密度
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Screen width minus the padding on both sides, in pixels; the base width for grids and single
     * images.
     */
    protected int contentWidth;
    /**
     * Internal listener installed on each bound video view; it keeps one tracked entry per view
     * and passes every event to externalVideoListener.
     */
    protected TRPLVideoTextureView.PlayerStatusListener videoListener = new TRPLVideoTextureView.PlayerStatusListener() {
        @Override
        public void onPlayStarted(TRPLVideoTextureView view) {
            // This view leaves the list before every tracked video is reset through restoreState,
            // so it is not reset by its own start.
            if (videoViews != null) {
                videoViews.remove(view);
            }
            pauseVideos();
            if (videoViews != null) {
                // Adding the view back after the reset keeps it in the list exactly once, at the
                // end.
                videoViews.add(view);
            }
            if (externalVideoListener != null) {
                externalVideoListener.onPlayStarted(view);
            }
            // Reports this start against the view's post.
            PostStatsReporter.report(view.getPostContentEntry(), 11);
        }

        @Override
        public void onPlayPaused(TRPLVideoTextureView view) {
            if (externalVideoListener != null) {
                externalVideoListener.onPlayPaused(view);
            }
        }

        @Override
        public void onFullscreenClicked(TRPLVideoTextureView view) {
            if (externalVideoListener != null) {
                externalVideoListener.onFullscreenClicked(view);
            }
        }

        @Override
        public void onDownloadClicked(TRPostContentEntry entry, TRPLVideoTextureView view) {
            if (externalVideoListener != null) {
                externalVideoListener.onDownloadClicked(entry, view);
            }
        }
    };
    private DisplayMetrics displayMetrics;
    protected TRPLVideoTextureView.PlayerStatusListener externalVideoListener;//外来的播放器状态监听器
    private int horizontalPadding = 10;//左右padding
    /**
     * Shared by avatars and single images to time how long each final image takes from submit to
     * display.
     */
    public ControllerListener<ImageInfo> imageListener = new BaseControllerListener() {
        // One field serves all images using this listener, so the logged time is measured from the
        // latest submit; overlapping loads share it.
        private long submitTime;

        @Override
        public void onFinalImageSet(String id, Object callerContext, Animatable animatable) {
            // The raw BaseControllerListener hands the image info over as Object, so it is cast
            // back before use.
            onFinalImageInfoSet(id, (ImageInfo) callerContext, animatable);
        }

        @Override
        public void onIntermediateImageSet(String id, Object callerContext) {
            onIntermediateImageInfoSet(id, (ImageInfo) callerContext);
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
        }

        @Override
        public void onRelease(String id) {
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            submitTime = System.currentTimeMillis();
        }

        public void onFinalImageInfoSet(String id, ImageInfo info, Animatable anim) {
            PerformanceEvents.logImageLoadingTime(System.currentTimeMillis() - submitTime);
        }

        public void onIntermediateImageInfoSet(String id, ImageInfo info) {

        }
    };

    /**
     * Screen sizes come from the given metrics, while the context is always the application
     * instance.
     */
    public PostFeedAdapter(DisplayMetrics dm, TRPLVideoTextureView.PlayerStatusListener videoListener){
        super(TRApplication.getInstance());
        context = TRApplication.getInstance();
        inflater = LayoutInflater.from(context);
        likedColor = ContextCompat.getColor(context, R.color.dq);
        normalColor = ContextCompat.getColor(context, R.color.c9);

        this.displayMetrics = dm;
        density = dm.density;
        // Converts 10 dp to pixels; the compound assignment truncates to int, e.g. density 2.75
        // gives 27 and density 3 gives 30.
        horizontalPadding *= density;
        screenWidth = dm.widthPixels;
        // For example, a 1080 px wide screen at density 3 gives 1080 - 2 × 30 = 1020.
        contentWidth = screenWidth - horizontalPadding * 2;
        screenHeight = dm.heightPixels;

        externalVideoListener = videoListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPicGridListener(TRPicGridView.ItemClickListener picGridListener) {
        this.picGridListener = picGridListener;
    }

    /**
     * Copies the given items into the adapter's own list without notifying; a null list throws
     * from addAll.
     */
    public void setEntries(List<TRPostContentEntry> list) {
        entries.clear();
        entries.addAll(list);
    }

    protected PostViewHolder createPostHolder(ViewGroup parent) {
        return new PostViewHolder(inflater.inflate(R.layout.d5, parent, false));
    }

    /**
     * Out-of-range positions, including negative ones, give null instead of throwing.
     */
    protected TRPostContentEntry getEntry(int position) {
        return position >= 0 && entries.size() > position ? entries.get(position) : null;
    }

    /**
     * Fills a PostViewHolder from the entry at position and returns early when there is none;
     * subclasses call it from their own bind methods, as the detail header does.
     */
    protected void bindPost(RecyclerView.ViewHolder vh, int position) {
        final TRPostContentEntry post = getEntry(position);
        if (post == null) {
            return;
        }

        PostViewHolder holder = (PostViewHolder) vh;
        holder.avatar.setOnClickListener(clickListener);
        holder.avatar.setControllerListener(imageListener);
        // The post must carry a user entry, since it is read here for avatar, name and follow
        // state.
        holder.avatar.setImageUrl(post.getUserEntry().getUserAvatar(), R.drawable.ne, R.drawable.ne);
        holder.avatar.setCircle();
        holder.nicknameText.setText(post.getUserEntry().getUserName());
        holder.likesText.setText(CommonUtils.formatCount(post.getLikesCount()));
        holder.commentsText.setText(CommonUtils.formatCount(post.getCommentsCount()));
        holder.sharesText.setText(CommonUtils.formatCount(post.getSharesCount()));
        //点赞状态
        holder.likeIcon.setImageResource(post.getLikeStatus() == 1 ? R.drawable.mu : R.drawable.mv);
        holder.likesText.setTextColor(post.getLikeStatus() == 1 ? likedColor : normalColor);
        //收藏状态
        holder.collectIcon.setImageResource(post.getCollectStatus() == 1 ? R.drawable.mk : R.drawable.mj);
        //图片&视频
        FrameLayout.LayoutParams params;
        // Data type 1 shows only the video view. Type 2 picks grid, single image or nothing from
        // the attachment count. Any other type shows text only.
        if (post.getDataType() == 1) {
            holder.imageGrid.setVisibility(View.GONE);
            holder.singleImage.setVisibility(View.GONE);
            holder.videoCover.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.VISIBLE);
            // The video view is given the same 10 dp side padding, converted here with the
            // unrounded density.
            holder.videoView.setWidthPadding((int) (10 * density));
            holder.videoView.setPostContentEntry(post, screenWidth, screenHeight);
            holder.videoView.setOnPlayerStatusListener(videoListener);
            holder.videoView.setDisallowListener(disallowListener);
        } else if (post.getDataType() == 2) {
            List<TRImageTextEntry.Attachment> attachments = post.getImageTextEntry().getAttachments();
            int size = attachments.size();
            // Two or more attachments use the grid, sized from the content width plus one padding;
            // e.g. 1020 + 30 = 1050 px wide.
            if (size > 1) {//2张以上图片显示grid
                holder.videoView.setVisibility(View.GONE);
                holder.singleImage.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.VISIBLE);
                setColumnLayout(contentWidth + horizontalPadding, size, holder.imageGrid);
                holder.imageGrid.setData(displayMetrics, post, picGridListener);
            } else if (size == 1) {//只有一张图片显示单张图 or video poster
                holder.videoView.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
                holder.singleImage.setVisibility(View.VISIBLE);
                TRImageTextEntry.Attachment attachment = attachments.get(0);
                TRSize attachmentSize = attachment.getImgSize();
                // Long images keep a capped height but get their own width in computeImageParams,
                // and they show the videoCover hint.
                boolean isLong = TRLongImageView.isLongImage(attachment, screenWidth, screenHeight);
                FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) holder.singleImage.getLayoutParams();
                // The view's current layout params are reused and resized in place.
                params = computeImageParams(isLong, currentParams, attachmentSize.getWidth(), attachmentSize.getHeight());//计算需要显示的大小
                holder.singleImage.setLayoutParams(params);
                holder.singleImage.setControllerListener(imageListener);
                String videoPoster = post.getImageTextEntry().getArticleInfo().getArticleThumbnail();
                // A blank article thumbnail means the attachment itself is shown; otherwise the
                // thumbnail is loaded as the poster.
                if (StringUtils2.isBlank(videoPoster)) {//如果没有封面图
                    File targetFile = attachment.getLocalPicFile(post.getPostId(), 0);
                    String imgUrl = attachment.getUrl();
                    //如果当前帖子图片地址和上次显示的地址相同，并且本地缓存目录有相应的文件，则进行替换显示
                    if (targetFile != null && imgUrl != null && imgUrl.equals(holder.singleImage.getUrl())) {
                        // Both branches decode at half the displayed size; e.g. 510 × 1020 is
                        // requested as 255 × 510.
                        holder.singleImage.setImagePath(new ResizeOptions(params.width / 2, params.height / 2), Uri.fromFile(targetFile));
                    } else {
                        holder.singleImage.setImageUrl(new ResizeOptions(params.width / 2, params.height / 2), imgUrl, R.drawable.dp, R.drawable.dq);
                    }
                } else {
                    holder.singleImage.setImageUrl(new ResizeOptions(params.width / 2, params.height / 2), videoPoster, R.drawable.dp, R.drawable.dq);
                }
                //长图时显示提示
                FrameLayout.LayoutParams clp = (FrameLayout.LayoutParams) holder.videoCover.getLayoutParams();
                // The hint gets a bottom margin of one padding and an end margin of the screen
                // width less the image width and padding, so it follows the image's end edge
                // rather than the screen's; e.g. 1080 - 510 - 30 = 540.
                clp.setMargins(0, 0, 0, horizontalPadding);
                clp.setMarginEnd(screenWidth - params.width - horizontalPadding);
                holder.videoCover.setLayoutParams(clp);
                holder.videoCover.setVisibility(isLong ? View.VISIBLE : View.GONE);
            } else {
                holder.videoView.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
                holder.singleImage.setVisibility(View.GONE);
                holder.videoCover.setVisibility(View.GONE);
            }
        } else {//纯文
            holder.videoView.setVisibility(View.GONE);
            holder.imageGrid.setVisibility(View.GONE);
            holder.singleImage.setVisibility(View.GONE);
            holder.videoCover.setVisibility(View.GONE);
        }
        //文章内容
        bindContent(holder, post);
        //关注
        FollowButtonHelper.getInstance().setFollowState(post.getUserEntry().getFollowed(), holder.followView);
        // The follow state is still bound, but the button starts hidden; subclasses may show it
        // after bindPost, as PostDetailAdapter does.
        holder.followView.setVisibility(View.GONE);//隐藏关注按钮
        //绑定点击事件
        bindClickListeners(post, clickListener, holder.avatar, holder.nicknameText,
                holder.followView, holder.commentArea, holder.likeArea, holder.collectArea,
                holder.downloadArea, holder.moreArea, holder.shareArea, holder.singleImage, holder.tagView,
                holder.itemView);
        //下载状态
        holder.downloadProgress.setShowSecond(post.getSaveStatus() == 1);
        // Progress is cleared on the entry itself whenever the save status is not 1, so the bar
        // starts from zero in that case.
        if (post.getSaveStatus() != 1) {
            post.setDlProgress(0);
        }
        holder.downloadProgress.setProgressDelay(post.getDlProgress(), -1);
        // Statuses 3 and 1 each have their own download icon; every other status uses the default
        // one.
        if (post.getSaveStatus() == 3) {
            holder.downloadProgress.setImageResource(R.drawable.ms);
        } else if (post.getSaveStatus() == 1) {
            holder.downloadProgress.setImageResource(R.drawable.mt);
        } else {
            holder.downloadProgress.setImageResource(R.drawable.mq);
        }
        //缓存数据
        if (!viewHolders.contains(holder)) {
            // Holders are added once and kept for findViewHolder; nothing here removes them.
            viewHolders.add(holder);
        }
        //更新浏览记录
        HistoryCache.record(context, post);
    }

    /**
     * Stores the post as each view's tag so the shared listener can tell which post was clicked;
     * the item view is passed too, and findViewHolder relies on that.
     */
    protected void bindClickListeners(TRPostContentEntry post, View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setTag(post);
            view.setOnClickListener(listener);
        }
    }

    protected void bindContent(PostViewHolder holder, final TRPostContentEntry post) {
        String content = null;
        // Video posts use their description and type 2 the article content. Type 3 uses the title
        // directly followed by the content, with up to 7 lines instead of 3. Other types show no
        // text.
        int maxLines = 3;
        if (post.getDataType() == 1) {
            content = post.getVideoEntry().getVideoInfo().getVideoDesc();
        } else if (post.getDataType() == 2) {
            content = post.getImageTextEntry().getArticleInfo().getArticleContent();
        } else if (post.getDataType() == 3) {
            TRImageTextEntry.ArticleInfo article = post.getImageTextEntry().getArticleInfo();
            content = article.getArticleTitle() + article.getArticleContent();
            maxLines = 7;
        }

        if (StringUtils2.isBlank(content)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            // Html.fromHtml treats a newline as plain whitespace, so each one becomes a <br/> tag
            // to keep the line breaks.
            content = content.replaceAll("\\n", "<br/>");
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setMaxLines(maxLines);
            // API levels above 28 use the overload that takes a mode flag, with legacy mode; older
            // levels call the single-argument form.
            if (Build.VERSION.SDK_INT > 28) {
                holder.contentText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else
                holder.contentText.setText(Html.fromHtml(content));
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // A card scrolled off screen has its video reset through restoreState before the base
        // handling.
        if (holder instanceof PostViewHolder) {
            PostViewHolder vh = (PostViewHolder) holder;
            vh.videoView.restoreState();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Calls restoreState on every tracked video view, skipping null entries; does nothing after
     * releaseVideos.
     */
    public void pauseVideos() {
        if (videoViews != null) {
            for (int i = 0; i < videoViews.size(); i++) {
                TRPLVideoTextureView view = videoViews.get(i);
                if (view != null) {
                    view.restoreState();
                }
            }
        }
    }

    /**
     * Stops every tracked video, then drops the list and both listeners. Later starts are neither
     * tracked nor passed on, and cards bound afterwards get a null status listener.
     */
    public void releaseVideos() {
        if (videoViews != null) {
            for (int i = 0; i < videoViews.size(); i++) {
                TRPLVideoTextureView videoView = videoViews.get(i);
                if (videoView != null) {
                    videoView.stopPlayback();//停止视频
                }
            }
            videoViews = null;
            externalVideoListener = null;
            videoListener = null;
        }
    }

    /**
     * Finds every card view once at construction; bindPost and subclasses read these fields
     * directly.
     */
    public static class PostViewHolder extends BaseViewHolder {
        public TRImageView avatar;
        public TextView nicknameText;
        public View followView;//follow
        public View commentArea; //comment
        public TextView commentsText;
        public View shareArea;//整个分享控件
        public TextView sharesText;
        public TextView contentText;//正文
        public View likeArea; //点赞
        public TextView likesText; //点赞数
        public ImageView likeIcon; //点赞icon
        public View collectArea; //收藏
        public ImageView collectIcon; //收藏Icon
        public View downloadArea; //下载
        public TRImageProgressView downloadProgress; //下载进度条
        public TextView downloadText; //下载文字
        public View moreArea; //查看更多
        public TRImageView singleImage;//单张大图
        public TRPLVideoTextureView videoView;//视频
        public TRPicGridView imageGrid;//图列表
        public View divider;//分割线
        public TextView videoCover;//长图提示
        public View tagView; //标记view

        public PostViewHolder(View itemView) {
            super(itemView);
            avatar = (TRImageView) itemView.findViewById(R.id.lc);
            nicknameText = (TextView) itemView.findViewById(R.id.ld);
            followView = itemView.findViewById(R.id.lj);
            commentArea = itemView.findViewById(R.id.le);
            shareArea = itemView.findViewById(R.id.lh);
            contentText = (TextView) itemView.findViewById(R.id.li);
            sharesText = (TextView) itemView.findViewById(R.id.oa);
            likesText = (TextView) itemView.findViewById(R.id.j1);
            commentsText = (TextView) itemView.findViewById(R.id.c6);
            likeArea = itemView.findViewById(R.id.ir);
            collectArea = itemView.findViewById(R.id.io);
            downloadArea = itemView.findViewById(R.id.ik);
            moreArea = itemView.findViewById(R.id.iq);

            likeIcon = (ImageView) itemView.findViewById(R.id.fx);
            downloadProgress = (TRImageProgressView) itemView.findViewById(R.id.fz);
            downloadText = (TextView) itemView.findViewById(R.id.sd);
            collectIcon = (ImageView) itemView.findViewById(R.id.fu);

            divider = itemView.findViewById(R.id.lg);
            singleImage = (TRImageView) itemView.findViewById(R.id.ln);
            videoView = (TRPLVideoTextureView) itemView.findViewById(R.id.lq);
            imageGrid = (TRPicGridView) itemView.findViewById(R.id.lo);
            videoCover = (TextView) itemView.findViewById(R.id.lp);

            // The more area and the video view carry the card's item view under the h8 key, so
            // their handlers can reach the whole card.
            moreArea.setTag(R.id.h8, itemView);
            videoView.setTag(R.id.h8, itemView);
            // tagView is the child with id h8, or the item view itself when the card root has that
            // id.
            if (itemView.getId() != R.id.h8) {
                tagView = itemView.findViewById(R.id.h8);
            } else {
                tagView = itemView;
            }
            // Single images crop around the top-left point, so a cropped tall image keeps its top.
            singleImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            singleImage.getHierarchy().setActualImageFocusPoint(new PointF(0, 0));
        }
    }

    /**
     * Sets the grid's width and a height from the picture count: up to 2 gives half the width, 5
     * or 6 gives two thirds, and 3, 4 or more than 6 give a square.
     */
    private void setColumnLayout(int contentWidth, int size, View curGridView) {

        ViewGroup.LayoutParams params = curGridView.getLayoutParams();
        int height = contentWidth;
        if (size <= 2) {
            height = contentWidth / 2;
        } else if (size > 4 && size <= 6) {
            // The division comes first, e.g. 1050 / 3 * 2 = 700.
            height = contentWidth / 3 * 2;
        }
        if (params == null) {
            params = new ViewGroup.LayoutParams(contentWidth, height);
        } else {
            params.width = contentWidth;
            params.height = height;
        }
        curGridView.setLayoutParams(params);
    }

    /**
     * Fits an image into contentWidth. It first takes the full width with the height that keeps
     * the aspect ratio. If that is taller than wide, the height is capped at contentWidth and the
     * width scaled down, replaced by the real width for long images, and kept at least half the
     * content width. Modifies and returns the params passed in, or new square ones when null.
     */
    public FrameLayout.LayoutParams computeImageParams(boolean isLong, FrameLayout.LayoutParams currentParams, int width, int height) {
        if (currentParams == null) {
            currentParams = new FrameLayout.LayoutParams(contentWidth, contentWidth);
        }
        int maxWidth = contentWidth;
        // Unknown or non-positive sizes fall back to a square of contentWidth.
        int originalWidth = maxWidth, originalHeight = maxWidth;
        if (height > 0 && width > 0) {
            originalWidth = width;
            originalHeight = height;
        }
        currentParams.width = maxWidth;
        // For example, contentWidth 1020 and a 600 × 1200 image give a height of 1020 × 1200 / 600
        // = 2040.
        currentParams.height = (currentParams.width * originalHeight) / originalWidth;
        if (currentParams.height > maxWidth) {
            // Continuing the example, the width becomes 1020 × 1020 / 2040 = 510 and the height
            // 1020; 510 is not below 510, so it stays.
            currentParams.width = (currentParams.width * maxWidth) / currentParams.height;
            currentParams.height = maxWidth;
            if (isLong) {
                // For long images the width is the image's own pixel width capped at contentWidth,
                // e.g. 300 for a 300 px wide strip, and is then raised to the half-width minimum
                // of 510.
                currentParams.width = width > contentWidth ? contentWidth : width;
            }
            if (currentParams.width < maxWidth / 2) {
                currentParams.width = maxWidth / 2;
            }
        }
        return currentParams;
    }

    /**
     * Finds the post with equals, removes the first match and notifies that list index; a post
     * that is absent is ignored.
     */
    public void removeEntry(TRPostContentEntry post) {
        int i = entries.indexOf(post);
        if (i >= 0 && entries.size() > i) {
            entries.remove(i);
            notifyItemRemoved(i);
        }
    }

    /**
     * Compares by identity against each remembered holder's item view tag, which
     * bindClickListeners set to the bound post; returns null when none matches.
     */
    public PostViewHolder findViewHolder(TRPostContentEntry entry) {
        for (int i = 0; i < viewHolders.size(); i++) {
            PostViewHolder holder = viewHolders.get(i);
            if (holder.itemView.getTag() == entry) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Passed to each video view in bindPost, so it must be set before cards are bound to reach
     * them.
     */
    private TRPLVideoTextureView.DisallowListener disallowListener;

    public void setDisallowListener(TRPLVideoTextureView.DisallowListener listener) {
        disallowListener = listener;
    }
}
