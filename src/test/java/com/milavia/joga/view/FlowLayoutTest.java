/*
 * Lays out three children with margins in a FlowLayout 110 px wide and checks where the line
 * breaks.
 */
package com.milavia.joga.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {
    @Test
    public void wrapsChildrenThatDoNotFitTheLine() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            View chip = new View(flow.getContext());
            // Each child takes 40+5+5 = 50 px across and 20+5+5 = 30 px down, so two fit in 110 px
            // and the third, which would end at 150, starts a second line.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(40, 20);
            params.setMargins(5, 5, 5, 5);
            flow.addView(chip, params);
        }
        // An UNSPECIFIED height lets the layout report the height its lines need.
        flow.measure(View.MeasureSpec.makeMeasureSpec(110, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 110, flow.getMeasuredHeight());

        assertEquals("two lines of 30 px", 60, flow.getMeasuredHeight());
        assertEquals(55, flow.getChildAt(1).getLeft());
        // The wrapped child starts again at its 5 px left margin, and its top is one 30 px line
        // plus its own 5 px margin.
        assertEquals(5, flow.getChildAt(2).getLeft());
        assertEquals(35, flow.getChildAt(2).getTop());
    }
}
