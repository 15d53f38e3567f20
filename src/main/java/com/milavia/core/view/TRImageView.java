/*
 * Loads images into a Fresco drawee from a URL string or a local Uri, with optional downscaling, a
 * blur post-processor, rounded corners or a circle, and placeholder and failure drawables. Every
 * public loader ends in load, which builds a fresh controller that reuses the old one and attaches
 * one request for the given Uri. The placeholder, failure and rounding settings act on the view's
 * hierarchy, so they stay in effect across loads. The two listener fields are read by load and by
 * its callbacks, so set them before loading.
 */
package com.milavia.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.milavia.components.cache.BitmapCache;

/**
 * A Fresco drawee that loads URLs and local files, optionally resized, rounded or blurred.
 * getUrl is the last URL given to setImageUrl; local paths don't change it.
 */
public class TRImageView extends SimpleDraweeView {
    /**
     * Also set by setBlurImageUrl, not only by setImageUrl.
     */
    private String url;
    /**
     * Read once per load, so a listener set after a load starts isn't attached to that load's
     * controller.
     */
    private ControllerListener<ImageInfo> controllerListener;
    /**
     * Read when each image finishes, not when the load starts, so replacing it also affects loads
     * already running.
     */
    private ImageLoadListener listener;

    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);
    }

    public TRImageView(Context context) {
        super(context);
    }

    public TRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(null, url);
    }

    /**
     * The placeholder and failure drawables go on the hierarchy before the request, so they apply
     * to this load and every later one.
     */
    public void setImageUrl(String url, int placeholder, int failure) {
        setDefaultImg(placeholder, failure);
        setImageUrl(url);
    }

    /**
     * A null resizeOptions decodes at full size; parseUriOrNull turns a null url into a null Uri,
     * and then load sets no image request.
     */
    public void setImageUrl(ResizeOptions resizeOptions, String url) {
        this.url = url;
        load(resizeOptions, UriUtil.parseUriOrNull(url), null);
    }

    public void setImageUrl(ResizeOptions resizeOptions, String url, int placeholder, int failure) {
        setDefaultImg(placeholder, failure);
        setImageUrl(resizeOptions, url);
    }

    /**
     * Width and height are the decode target in pixels, e.g. 200 and 200 downsample a large photo
     * to about that size before it is held in memory.
     */
    public void setImagePath(Uri uri, int width, int height) {
        setImagePath(new ResizeOptions(width, height), uri);
    }

    public void setImagePath(ResizeOptions resizeOptions, Uri uri) {
        load(resizeOptions, uri, null);
    }

    /**
     * The blur runs as a post-processor on the decoded image, with no resize; radius sets the
     * box-blur radius.
     */
    public void setBlurImageUrl(String url, int radius) {
        this.url = url;
        load(null, UriUtil.parseUriOrNull(url), new IterativeBoxBlurPostProcessor(radius));
    }

    public void setDefaultImg(int placeholder, int failure) {
        getHierarchy().setPlaceholderImage(placeholder);
        getHierarchy().setFailureImage(failure);
    }

    /**
     * setCircle and setRectRadius both replace the hierarchy's rounding params, so whichever is
     * called last wins.
     */
    public void setCircle() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    /**
     * The one radius rounds all four corners equally.
     */
    public void setRectRadius(int radius) {
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }

    public String getUrl() {
        return url;
    }

    public void setControllerListener(ControllerListener<ImageInfo> controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * Gets the decoded bitmap of each image that finishes loading (null if it isn't in memory).
     */
    public void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Listeners are chained through a forwarding listener: the caller's controllerListener first,
     * then an inner one that hands the cached bitmap for this Uri to the ImageLoadListener once
     * the final image is set.
     */
    private void load(ResizeOptions resizeOptions, final Uri uri, Postprocessor postprocessor) {
        ForwardingControllerListener<ImageInfo> listeners = new ForwardingControllerListener<>();
        if (controllerListener != null) {
            listeners.addListener(controllerListener);
        }
        listeners.addListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (listener != null) {
                    listener.onImageLoaded(BitmapCache.getBitmap(uri.toString()));
                }
            }
        });
        // Passing the current controller as the old one lets Fresco reuse it instead of building
        // new state for each load.
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setImageRequest(uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(resizeOptions).setPostprocessor(postprocessor).build())
                .setControllerListener(listeners)
                .build());
    }
}
