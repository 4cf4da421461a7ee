/*
 * Lays out its visible children as a grid of equal cells with even spacing. onMeasure sizes every
 * non-GONE child to the largest child's width and height and keeps those maxima in fields.
 * onLayout, which runs after measuring, uses the maxima to pick the column count whose horizontal
 * and vertical gaps are closest, then places the children row by row.
 */
package com.callanor.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DashboardLayout extends ViewGroup {

	private int mMaxChildWidth = 0;
	private int mMaxChildHeight = 0;

	public DashboardLayout(Context context) {
		super(context, null);
	}

	public DashboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMaxChildWidth = 0;
		mMaxChildHeight = 0;

		// First pass. Find max child dimensions
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.AT_MOST;

		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);

		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
				mMaxChildWidth = Math.max(mMaxChildWidth, child.getMeasuredWidth());
				mMaxChildHeight = Math.max(mMaxChildHeight, child.getMeasuredHeight());
			}
		}
		// Second pass. Resize all children to the max.
		childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxChildWidth, MeasureSpec.EXACTLY);
		childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxChildHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}

		// The view's own size is the largest child's size resolved against the parent's specs, not
		// the size of the whole grid.
		setMeasuredDimension(resolveSize(mMaxChildWidth, widthMeasureSpec), resolveSize(mMaxChildHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int count = getChildCount();

		// Only visible children are counted, so GONE views take no grid cell; with none there is
		// nothing to place.
		int numCount = 0;
		for (int i = 0; i < count; i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				numCount++;
			}
		}
		if (numCount == 0) {
			return;
		}

		// Add columns while the horizontal and vertical spacing become more even;
		// uneven grids are penalised.
		int bestSpaceDif = Integer.MAX_VALUE;
		int spaceW;
		int spaceH;
		int cols = 1;
		int rows;
		// Example with six 100x100 children in 400x300: one column gives gaps 150 and -42
		// (difference 192), two give 66 and 0 (66), and three give 25 and 33 (8). Four give 0 and
		// 33 but leave cells empty, so 33 becomes 330; that is worse, so the loop steps back to
		// three columns by two rows.
		while (true) {
			rows = (numCount - 1) / cols + 1;
			spaceW = (width - mMaxChildWidth * cols) / (cols + 1);
			spaceH = (height - mMaxChildHeight * rows) / (rows + 1);
			int spaceDif = Math.abs(spaceH - spaceW);
			if (cols * rows != numCount) {
				spaceDif *= 10;
			}
			if (spaceDif < bestSpaceDif) {
				bestSpaceDif = spaceDif;
				// Once every child fits in one row, more columns only add empty cells, so the
				// search ends.
				if (rows == 1)
					break;
			} else {
				// The previous column count was better, go back to it.
				cols--;
				rows = (numCount - 1) / cols + 1;
				spaceW = (width - mMaxChildWidth * cols) / (cols + 1);
				spaceH = (height - mMaxChildHeight * rows) / (rows + 1);
				break;
			}
			cols++;
		}
		// Gaps go negative when the children do not fit; they are clamped to 0 and the cells
		// shrink instead.
		spaceW = Math.max(0, spaceW);
		spaceH = Math.max(0, spaceH);
		// Re-calc child dimensions with proper spacing.
		int availW = width - spaceW * (cols + 1);
		int availH = height - spaceH * (rows + 1);
		// Integer division can leave a few pixels over; in the example availW 300 over 3 columns
		// gives 100, and availH 201 over 2 rows gives 100.
		int colW = availW / cols;
		int rowH = availH / rows;

		int index = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int row = index / cols;
				int col = index % cols;
				int left = spaceW * (col + 1) + colW * col;
				int top = spaceH * (row + 1) + rowH * row;
				int right = left + colW;
				int bottom = top + rowH;
				// Edge views should bridge any gaps.
				if (spaceW == 0 && col == cols - 1) {
					right = width;
				}
				if (spaceH == 0 && row == rows - 1) {
					bottom = height;
				}
				child.layout(left, top, right, bottom);

				index++;
			}
		}
	}

}
