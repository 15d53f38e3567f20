/*
 * Exercises LocalImageAdapter directly, with view holders created and bound by hand instead of
 * through a RecyclerView. With the camera tile on, position 0 is the camera and position 1 is the
 * single image, and the click listener receives adapter positions. After the image is toggled in
 * the shared SelectionManager, a bind with the "selection" payload is expected to show its
 * checkbox checked.
 */
package com.milavia.joga.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.milavia.components.entry.TRLocalImageEntry;
import com.milavia.joga.holder.ImageHolder;
import com.milavia.joga.holder.LocalCameraViewHolder;
import com.milavia.joga.manager.SelectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalImageAdapterTest {
    @Test
    public void cameraTileLeadsAndSelectionRefreshesByPayload() {
        Application app = RuntimeEnvironment.getApplication();
        TRLocalImageEntry image = new TRLocalImageEntry();
        image.setImagePath("/sdcard/DCIM/a.jpg");
        List<TRLocalImageEntry> images = new ArrayList<>(Collections.singletonList(image));
        LocalImageAdapter adapter = new LocalImageAdapter(app);
        // With the camera on, the one image sits at adapter position 1, not 0.
        adapter.setShowCamera(true);
        adapter.setImages(images);
        final int[] clicked = {-1};
        adapter.setOnImageClickListener((v, position) -> clicked[0] = position);
        FrameLayout parent = new FrameLayout(app);

        RecyclerView.ViewHolder camera = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        // An empty payload list asks for a full bind.
        adapter.onBindViewHolder(camera, 0, new ArrayList<>());
        ((LocalCameraViewHolder) camera).clickArea.performClick();
        assertEquals(0, clicked[0]);

        ImageHolder row = (ImageHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1, new ArrayList<>());
        // SelectionManager is a singleton keyed here by the image path, so the toggle outlives
        // this test.
        SelectionManager.getInstance().toggleItem("/sdcard/DCIM/a.jpg");
        // Only the payload bind follows the toggle, so it alone must carry the new selection into
        // the checkbox.
        adapter.onBindViewHolder(row, 1, Collections.singletonList("selection"));
        assertTrue(row.checkBox.isChecked());
        row.imageView.performClick();
        // The image click reports 1, the adapter position, not the image's index 0 in its list.
        assertEquals(1, clicked[0]);
    }
}
