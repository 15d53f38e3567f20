/*
 * Shows a tall image by fetching it through Fresco's pipeline at a reduced size, then, on a
 * background pool, re-encoding it as WEBP and decoding it back in strips one screen tall with
 * BitmapRegionDecoder. The strips are redrawn into one ARGB_4444 bitmap, which is posted to the
 * view. setImageUrl starts this chain and its subscriber hands a copy of the bitmap to
 * loadTiledImage. Both the subscriber and the final posted runnable check released and check that
 * imageUrl still equals the URL they captured, so a released view or a newer request is never
 * overwritten by an older result. LongImageListener reports success or failure on the UI thread,
 * and the static isLongImage decides from the attachment's declared size whether an image counts
 * as long.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRSize;
import com.milavia.components.net.ThreadPools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 长图
 */
public class TRLongImageView extends AppCompatImageView {
    /**
     * URL most recently accepted by setImageUrl; the async callbacks compare their captured URL
     * against it to drop results from an earlier request.
     */
    private String imageUrl;
    /**
     * One rectangle reused for every decodeRegion call in loadTiledImage, written on the pool
     * thread.
     */
    private Rect regionRect = new Rect();
    /**
     * Set through setRelease; while true, arriving bitmaps are ignored instead of being shown.
     */
    private boolean released=false;
    /**
     * May be null; every callback site checks it before calling.
     */
    private LongImageListener listener;

    public TRLongImageView(Context context) {
        super(context);
    }

    public TRLongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRLongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLongImageListener(LongImageListener listener) {
        this.listener = listener;
    }

    /**
     * A null URL, or the URL already set, returns at once without fetching. The fetched bitmap is
     * then re-encoded and sliced using the decoded size, not imgSize.
     */
    public void setImageUrl(String imageUrl, final TRSize imgSize, final int screenWidth, final int screenHeight) {
        // Rejects null and skips the refetch when the same URL is bound again, for example on a
        // repeated bind of the same item.
        if (imageUrl != null && !imageUrl.equals(this.imageUrl)) {
            this.imageUrl = imageUrl;
        } else {
            return;
        }
        // Asks Fresco to downsample toward half the screen in each dimension; a 1080x1920 screen
        // gives ResizeOptions(540, 960).
        ResizeOptions resizeOptions=new ResizeOptions(screenWidth/2,screenHeight/2);
        // Captured so the subscriber can tell whether imageUrl has changed while the fetch was
        // running.
        final String requestUrl = imageUrl;
        ImageRequestBuilder builder=ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setResizeOptions(resizeOptions);
        ImagePipeline imagePipeline= ImagePipelineFactory.getInstance().getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource=imagePipeline.fetchDecodedImage(builder.build(),null);

        // UiThreadImmediateExecutorService delivers both callbacks on the UI thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(final Bitmap bitmap) {
                if(!released && requestUrl.equals(TRLongImageView.this.imageUrl)){
                    // The bitmap handed to a BaseBitmapDataSubscriber is only valid during the
                    // callback, so a copy is passed on for use on the pool thread.
                    loadTiledImage(bitmap.copy(Bitmap.Config.ARGB_8888, false),imgSize,screenWidth,screenHeight);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                 // A fetch failure is reported without checking released or whether the URL has
                 // changed.
                 if(listener!=null){
                     listener.onLoadFailed();
                 }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public void setRelease(boolean release) {
        this.released = release;
    }

    /**
     * Runs the re-encode, strip decode and compositing off the UI thread, then posts the result
     * back to the view.
     */
    private void loadTiledImage(final Bitmap bitmap, final TRSize imgSize, final int screenWidth, final int screenHeight) {
        // Read on the calling UI thread so the final post can check that no newer URL arrived
        // during decoding.
        final String loadUrl = imageUrl;
        // The whole job runs on the executor returned by ThreadPools.getPool(1).
        ThreadPools.getPool(1).execute(new Runnable() {
            @Override
            public void run() {
                try {
                   ByteArrayOutputStream output =new ByteArrayOutputStream();
                   // Compressing to WEBP at quality 90 yields an encoded byte stream, which is
                   // what BitmapRegionDecoder needs as input.
                   bitmap.compress(Bitmap.CompressFormat.WEBP,90,output);

                    // Width and height below come from the decoder, so they are the downsampled
                    // size, not the attachment's declared size.
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(new ByteArrayInputStream(output.toByteArray()), true);
                    int srcImgWidth = decoder.getWidth();
                    int srcImgHeight = decoder.getHeight();

                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // decode the image in slices of one screen height each
                    int heightScreenCount=srcImgHeight/screenHeight;
                    // Example with screenHeight 1920 and a 2500 px tall decode: heightScreenCount
                    // 1 and remainder 580, giving strips [0,1920) and [1920,2500).
                    int remainder=srcImgHeight%screenHeight;
                    List<Bitmap> bitmaps = new ArrayList<>();
                    try {
                    // An image shorter than one screen gives a count of 0 and is decoded as a
                    // single region covering all of it.
                    if(heightScreenCount==0){
                        regionRect.set(0,0, srcImgWidth, srcImgHeight);
                        bitmaps.add(decoder.decodeRegion(regionRect, options));
                    }else {
                        // Each full strip spans the image width and exactly screenHeight rows,
                        // starting at i*screenHeight.
                        for (int i=0;i<heightScreenCount;i++){
                            regionRect.set(0, i * screenHeight, srcImgWidth, (i+1)*screenHeight);
                            bitmaps.add(decoder.decodeRegion(regionRect, options));
                        }
                        // The leftover rows below the last full strip become one shorter final
                        // strip.
                        if(remainder>0){
                            regionRect.set(0, heightScreenCount * screenHeight, srcImgWidth, srcImgHeight);
                            bitmaps.add(decoder.decodeRegion(regionRect, options));
                        }
                    }
                    } finally {
                        // The decoder is recycled even when a decodeRegion call throws.
                        decoder.recycle();
                    }

                    // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, for the composed
                    // image.
                    final Bitmap bitmap = Bitmap.createBitmap(srcImgWidth, srcImgHeight, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    // top advances by each strip's own height, so the strips stack without gaps;
                    // with the example above the second strip is drawn at y=1920.
                    int top = 0;
                    for (int i = 0; i < bitmaps.size(); i++) {
                        Bitmap bitmp = bitmaps.get(i);
                        canvas.drawBitmap(bitmp, 0, top, paint);
                        top += bitmp.getHeight();
                    }
                    bitmaps.clear();
                    // setImageBitmap must run on the UI thread, so the result is posted to the
                    // view.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The same guard as the subscriber: a released view, or one rebound to
                            // another URL meanwhile, keeps its current image and no onLoaded is
                            // sent.
                            if(!released && loadUrl.equals(imageUrl)){
                                setImageBitmap(bitmap);
                                if(listener!=null){
                                    listener.onLoaded();
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught here; the listener is told of it.
                    e.printStackTrace();
                    // The failure is posted so that onLoadFailed also arrives on the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null){
                                listener.onLoadFailed();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Fits the image to screenWidth (only scaling down, never up) and reports true when the
     * resulting height exceeds screenHeight. For example, 2160x6000 on a 1080x1920 screen gives
     * 1080*6000/2160 = 3000 > 1920, so true. A null attachment or size, or a zero or negative
     * dimension, returns false.
     */
    public static boolean isLongImage(TRImageTextEntry.Attachment attachment, int screenWidth, int screenHeight){
        boolean ret=false;
        if(attachment!=null&&attachment.getImgSize()!=null){
            TRSize imgSize=attachment.getImgSize();
            if(imgSize.getWidth()>0&&imgSize.getHeight()>0){
                int imgScaleHeight=imgSize.getHeight();
                if(imgSize.getWidth()>screenWidth){
                    imgScaleHeight=screenWidth*imgSize.getHeight()/imgSize.getWidth();
                }
                if(imgScaleHeight>screenHeight){
                    ret=true;
                }
            }
        }
        return ret;
    }

    /**
     * onLoaded follows a successful setImageBitmap; onLoadFailed comes from a fetch failure or an
     * IOException during decoding, and both are delivered on the UI thread.
     */
    public interface LongImageListener{
         void onLoaded();
         void onLoadFailed();
    }
}
