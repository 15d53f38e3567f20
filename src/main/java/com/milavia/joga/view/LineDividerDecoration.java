/*
 * Draws a one-pixel horizontal line along the bottom edge of each visible RecyclerView child, from
 * its left edge to its right edge, beneath the item content. The color comes from the constructor,
 * where -1 selects the default gray #dcdcdc. No extra item space is reserved, so the line sits on
 * the child's bottom boundary.
 */
package com.milavia.joga.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

@SuppressLint("ResourceAsColor")
public class LineDividerDecoration extends RecyclerView.ItemDecoration {
	Paint dividerPaint = new Paint();
	private int dividerColor;

	public LineDividerDecoration(int dividerColor) {
		super();
		// -1 is also the int value of Color.WHITE, so passing white yields the gray instead.
		this.dividerColor = dividerColor == -1 ? Color.parseColor("#dcdcdc") : dividerColor;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);

	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		dividerPaint.setColor(dividerColor);
		// Only attached children are visited, so lines follow the rows currently laid out;
		// getBottom ignores view translation.
		int children = parent.getChildCount();
		for (int i = 0; i < children; i++) {
			View child = parent.getChildAt(i);
			// draw 1 px height line
			// at the bottom edge of the child
			int upLine = child.getBottom();
			int downLine = upLine;
			c.drawLine(child.getLeft(), upLine, child.getRight(), downLine, dividerPaint);

		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Offsets stay at zero, so items remain packed and the line overlaps the boundary between
		// neighbouring rows.
		super.getItemOffsets(outRect, view, parent, state);
	}
}
