package com.milavia.components.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Reads a decoded image from Fresco's memory cache, as it was loaded for the URL without resizing.
 */
public class BitmapCache {

    /**
     * A copy of the cached bitmap, or null when the URL is not in memory.
     */
    public static Bitmap getBitmap(String url) {
        if (url == null || !Fresco.hasBeenInitialized()) {
            return null;
        }
        CloseableReference<CloseableImage> ref = Fresco.getImagePipeline().getBitmapMemoryCache()
                .get(DefaultCacheKeyFactory.getInstance().getBitmapCacheKey(ImageRequest.fromUri(Uri.parse(url)), null));
        try {
            if (ref != null && ref.get() instanceof CloseableBitmap) {
                Bitmap bitmap = ((CloseableBitmap) ref.get()).getUnderlyingBitmap();
                return bitmap.copy(bitmap.getConfig(), false);
            }
            return null;
        } finally {
            CloseableReference.closeSafely(ref);
        }
    }
}
