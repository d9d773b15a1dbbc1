/*
 * Paints a gray rectangle over the whole view, then the current colour inset by one border width,
 * which leaves a gray frame. setColor stores the colour and invalidates the view, so onDraw
 * repaints it.
 */
package com.pb.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one colour inside a thin gray border.
 */
public class ColorPanelView extends View {

	private int mColor = Color.BLACK;
	private final Paint mPaint = new Paint();
	private final float mBorder;

	public ColorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One density-independent pixel, for example 2 px on a screen with density 2.0.
		mBorder = context.getResources().getDisplayMetrics().density;
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(Color.GRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setColor(mColor);
		canvas.drawRect(mBorder, mBorder, getWidth() - mBorder, getHeight() - mBorder, mPaint);
	}
}
