/*
 * Robolectric test that BitmapUtils.decodeSampledBitmap scales a large image down by the largest
 * integer factor that keeps both sides at or above the requested size.
 */
package com.milavia.components.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void decodesAtLargestSampleKeepingBothSidesAtLeastTheRequest() throws IOException {
        File photo = folder.newFile("photo.png");
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "png", photo);
        // For a 4000×3000 image and a request of 720, a factor of 4 gives 1000×750. A factor of 5
        // would give 600 for the height, which is below 720.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(photo.getPath(), 720);
        assertEquals(1000, bitmap.getWidth());
        assertEquals(750, bitmap.getHeight());
    }
}
