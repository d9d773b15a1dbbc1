/*
 * Keeps a colour as separate hue, saturation, value and alpha fields and draws them as panels
 * whose rectangles setPanels lays out from the view's size and padding. A touch maps the finger's
 * position inside the panel first touched to one of those fields, clamped to its range. Each
 * change invalidates the view and, when a listener is set, reports the colour that getColor
 * rebuilds. setColor goes the other way and splits an ARGB int into the fields.
 */
package com.pb.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker: a saturation/value square, a hue bar on its right and, when shown, an alpha bar
 * below. Every change made by touch is reported to the OnColorChangedListener.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private static final int PANEL_SV = 1, PANEL_HUE = 2, PANEL_ALPHA = 3;

	/**
	 * Hue is in degrees from 0 to 360, saturation and value from 0 to 1, and alpha from 0 to 255;
	 * the starting values give opaque white.
	 */
	private float mHue = 0f, mSat = 0f, mVal = 1f;
	private int mAlpha = 0xff;
	private boolean mShowAlpha = false;
	private OnColorChangedListener mListener;
	/**
	 * 0 means no panel owns the gesture. It is set on ACTION_DOWN and reset by any action other
	 * than down and move.
	 */
	private int mTouchPanel;

	private final float mDensity;
	private final float mBarSize, mSpacing;
	private final RectF mSvRect = new RectF(), mHueRect = new RectF(), mAlphaRect = new RectF();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTracker = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Shader mHueShader;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		// The bars are 30 dp thick and sit 10 dp from the square.
		mBarSize = 30 * mDensity;
		mSpacing = 10 * mDensity;
		mTracker.setStyle(Paint.Style.STROKE);
		mTracker.setStrokeWidth(2 * mDensity);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public int getColor() {
		return Color.HSVToColor(mAlpha, new float[] { mHue, mSat, mVal });
	}

	/**
	 * With callback true the listener hears the new colour at once.
	 */
	public void setColor(int color, boolean callback) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		mHue = hsv[0];
		mSat = hsv[1];
		mVal = hsv[2];
		// With the alpha bar hidden, setColor(0x80FF0000) keeps the red but stores alpha 0xff, so
		// getColor returns 0xFFFF0000.
		mAlpha = mShowAlpha ? Color.alpha(color) : 0xff;
		if (callback && mListener != null)
			mListener.onColorChanged(getColor());
		invalidate();
	}

	/**
	 * Hiding the alpha bar makes the colour opaque again.
	 */
	public void setAlphaSliderVisible(boolean visible) {
		if (mShowAlpha == visible)
			return;
		mShowAlpha = visible;
		if (!visible)
			mAlpha = 0xff;
		setPanels();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			width = (int) (300 * mDensity);
		// The square takes the width left beside the hue bar.
		int height = (int) (width - mBarSize - mSpacing) + getPaddingTop() + getPaddingBottom()
				- getPaddingLeft() - getPaddingRight();
		// Example at density 1 with no padding and a width of 300: the square takes 300 - 30 - 10
		// = 260, and the alpha bar adds 30 + 10, for a height of 300.
		if (mShowAlpha)
			height += (int) (mBarSize + mSpacing);
		// A parent limit on height caps the result, which can make the square shorter than it is
		// wide.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		setPanels();
	}

	private void setPanels() {
		float left = getPaddingLeft(), top = getPaddingTop();
		float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
		// When the alpha bar is shown, the square and the hue bar stop one bar plus one gap above
		// the bottom. mAlphaRect is set either way but is used only when the bar is shown.
		float svBottom = mShowAlpha ? bottom - mBarSize - mSpacing : bottom;
		mSvRect.set(left, top, right - mBarSize - mSpacing, svBottom);
		mHueRect.set(right - mBarSize, top, right, svBottom);
		mAlphaRect.set(left, bottom - mBarSize, right, bottom);
		// Positions are null, so the 361 colours are spread evenly: entry i sits at i/360 of the
		// bar's height.
		int[] hues = new int[361];
		// Red at the top, going down through the hues to red again.
		for (int i = 0; i <= 360; i++)
			hues[i] = Color.HSVToColor(new float[] { 360 - i, 1f, 1f });
		// The shader's coordinates come from mHueRect, so it is rebuilt every time the panels
		// move.
		mHueShader = new LinearGradient(0, mHueRect.top, 0, mHueRect.bottom, hues, null, Shader.TileMode.CLAMP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before the first layout, or when padding leaves no room, the square is empty and nothing
		// is drawn.
		if (mSvRect.width() <= 0 || mSvRect.height() <= 0)
			return;
		int pure = Color.HSVToColor(new float[] { mHue, 1f, 1f });

		// Saturation grows to the right, value falls to the bottom.
		mPaint.setShader(new LinearGradient(mSvRect.left, 0, mSvRect.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP));
		canvas.drawRect(mSvRect, mPaint);
		// This second gradient darkens the first one from none at the top to full black at the
		// bottom, giving value 1 at the top edge and 0 at the bottom.
		mPaint.setShader(new LinearGradient(0, mSvRect.top, 0, mSvRect.bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(mSvRect, mPaint);

		mPaint.setShader(mHueShader);
		canvas.drawRect(mHueRect, mPaint);
		mPaint.setShader(null);

		// The ring is black on light colours and white on dark ones, so it stays visible.
		mTracker.setColor(mVal > 0.5f ? Color.BLACK : Color.WHITE);
		canvas.drawCircle(mSvRect.left + mSat * mSvRect.width(), mSvRect.top + (1 - mVal) * mSvRect.height(),
				6 * mDensity, mTracker);
		mTracker.setColor(Color.BLACK);
		// Example: hue 90 on a bar 360 px tall gives hy = top + 270, a quarter of the way up from
		// the bottom, which matches a gradient whose hue falls going down.
		float hy = mHueRect.top + (360 - mHue) / 360f * mHueRect.height();
		canvas.drawRect(mHueRect.left, hy - 2 * mDensity, mHueRect.right, hy + 2 * mDensity, mTracker);

		if (mShowAlpha) {
			int opaque = Color.HSVToColor(new float[] { mHue, mSat, mVal });
			mPaint.setShader(new LinearGradient(mAlphaRect.left, 0, mAlphaRect.right, 0,
					opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
			canvas.drawRect(mAlphaRect, mPaint);
			mPaint.setShader(null);
			canvas.drawRect(mAlphaRect, mTracker);
			// Alpha 0 puts the marker at the left edge and 255 at the right edge.
			float ax = mAlphaRect.left + mAlpha / 255f * mAlphaRect.width();
			canvas.drawRect(ax - 2 * mDensity, mAlphaRect.top, ax + 2 * mDensity, mAlphaRect.bottom, mTracker);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The panel touched first keeps the gesture, even when the finger leaves it.
			if (mSvRect.contains(x, y))
				mTouchPanel = PANEL_SV;
			else if (mHueRect.contains(x, y))
				mTouchPanel = PANEL_HUE;
			else if (mShowAlpha && mAlphaRect.contains(x, y))
				mTouchPanel = PANEL_ALPHA;
			else
				return false;
			// fall through
		case MotionEvent.ACTION_MOVE:
			if (mTouchPanel == PANEL_SV) {
				// Example: on a square with left 0 and width 260, a touch at x 65 gives saturation
				// 0.25; a finger past an edge is clamped to 0 or 1.
				mSat = clamp((x - mSvRect.left) / mSvRect.width());
				mVal = 1 - clamp((y - mSvRect.top) / mSvRect.height());
			} else if (mTouchPanel == PANEL_HUE) {
				// This is the inverse of the marker mapping: the top of the bar gives 360 and the
				// bottom gives 0.
				mHue = 360 - clamp((y - mHueRect.top) / mHueRect.height()) * 360;
			} else if (mTouchPanel == PANEL_ALPHA) {
				mAlpha = Math.round(clamp((x - mAlphaRect.left) / mAlphaRect.width()) * 255);
			} else {
				return false;
			}
			if (mListener != null)
				mListener.onColorChanged(getColor());
			invalidate();
			return true;
		default:
			// After this reset, move events fall to the final else and return false until a new
			// down picks a panel.
			mTouchPanel = 0;
			return true;
		}
	}

	private static float clamp(float f) {
		return Math.max(0f, Math.min(1f, f));
	}
}
