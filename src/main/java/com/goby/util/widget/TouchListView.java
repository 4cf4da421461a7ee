package com.goby.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List whose rows can be reordered: a long press picks a row up, a copy of it follows the finger
 * (the list scrolls when the finger nears its top or bottom), and on release the drop listener
 * gets the row's old and new position. Rows are not removed by any gesture.
 */
public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private GestureDetector detector;
	private final Paint dragPaint = new Paint();
	private Bitmap dragBitmap;
	private int dragFrom = INVALID_POSITION;
	private int dragTop;
	private int grabOffset;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		dragPaint.setAlpha(200);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				startDrag((int) e.getY());
			}
		});
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dragBitmap == null) {
			detector.onTouchEvent(ev);
			return super.dispatchTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragTop = Math.max(0, Math.min(y - grabOffset, getHeight() - dragBitmap.getHeight()));
			// Near an edge the list scrolls under the dragged row.
			int edge = getHeight() / 6;
			if (y < edge) {
				scrollListBy(-dragBitmap.getHeight() / 4);
			} else if (y > getHeight() - edge) {
				scrollListBy(dragBitmap.getHeight() / 4);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int to = positionAt(dragTop + dragBitmap.getHeight() / 2);
			if (dropListener != null && to != INVALID_POSITION && to != dragFrom) {
				dropListener.drop(dragFrom, to);
			}
			stopDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragTop, dragPaint);
		}
	}

	/**
	 * Picks up the row at y: draws a copy of it and takes the touch away from the list.
	 */
	private void startDrag(int y) {
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION) {
			return;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		dragFrom = position;
		dragTop = row.getTop();
		grabOffset = y - row.getTop();
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	private void stopDrag() {
		dragBitmap.recycle();
		dragBitmap = null;
		dragFrom = INVALID_POSITION;
		invalidate();
	}

	/**
	 * Returns the position of the visible row that holds y; above the first row that is the first
	 * visible row, below the last the last one.
	 */
	private int positionAt(int y) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (y < getChildAt(i).getBottom()) {
				return getFirstVisiblePosition() + i;
			}
		}
		return count == 0 ? INVALID_POSITION : getFirstVisiblePosition() + count - 1;
	}
}
