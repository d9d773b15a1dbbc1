package com.pb.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows are moved by dragging them by their icon (the left quarter of the row).
 * While dragging, a copy of the row follows the finger; releasing it on another row calls
 * DropListener.onDrop(from, to), releasing it beyond the right edge calls RemoveListener.onRemove.
 */
public class DragNDropListView extends ListView {

	boolean mDragMode;
	int mStartPosition = INVALID_POSITION;
	int mDragPointOffset;
	int mDragY;
	Bitmap mDragBitmap;
	View mDragItem;

	DropListener mDropListener;
	RemoveListener mRemoveListener;
	DragListener mDragListener;

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	// A touch on a row's icon belongs to the list, so the row's own views do not take it.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < getWidth() / 4
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) != INVALID_POSITION)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		if (action == MotionEvent.ACTION_DOWN && x < getWidth() / 4)
			mDragMode = true;
		if (!mDragMode)
			return super.onTouchEvent(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mStartPosition = pointToPosition(x, y);
			if (mStartPosition != INVALID_POSITION) {
				mDragItem = getChildAt(mStartPosition - getFirstVisiblePosition());
				mDragPointOffset = y - mDragItem.getTop();
				startDrag(y);
			} else {
				mDragMode = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			drag(x, y);
			break;
		case MotionEvent.ACTION_UP:
			int from = mStartPosition;
			int to = pointToPosition(Math.min(Math.max(x, 0), getWidth() - 1), y);
			stopDrag();
			if (x >= getWidth()) {
				if (mRemoveListener != null)
					mRemoveListener.onRemove(from);
			} else if (to != INVALID_POSITION && mDropListener != null) {
				mDropListener.onDrop(from, to);
			}
			break;
		default:
			stopDrag();
			break;
		}
		return true;
	}

	// The row's picture is drawn before onStartDrag, which may hide the row.
	private void startDrag(int y) {
		mDragBitmap = Bitmap.createBitmap(Math.max(mDragItem.getWidth(), 1),
				Math.max(mDragItem.getHeight(), 1), Bitmap.Config.ARGB_8888);
		mDragItem.draw(new Canvas(mDragBitmap));
		mDragY = y;
		if (mDragListener != null)
			mDragListener.onStartDrag(mDragItem);
		invalidate();
	}

	private void drag(int x, int y) {
		mDragY = y;
		if (mDragListener != null)
			mDragListener.onDrag(x, y, this);
		invalidate();
	}

	private void stopDrag() {
		mDragMode = false;
		if (mDragItem != null && mDragListener != null)
			mDragListener.onStopDrag(mDragItem);
		mDragItem = null;
		mDragBitmap = null;
		mStartPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null)
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragPointOffset, null);
	}
}
