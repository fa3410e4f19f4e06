/*
 * Draws a round progress indicator centred in the padded area: a filled background disc, with
 * value/maxValue drawn over it as a clockwise sweep from the top. In pie style the sweep is a
 * filled wedge; otherwise it is a ring stroke one tenth of the circle's size. Each setter stores
 * its value and calls invalidate, so onDraw always reads the latest state.
 */
package com.alvaza.trivia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round indicator: a background circle with value/max drawn over it as a pie (or a ring).
 */
public class ProgressIndicator extends View {

	/**
	 * Paint for the sweep; onDraw sets its style and stroke width each time, according to
	 * pieStyle.
	 */
	private Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Paint for the full disc behind the sweep; set through the overridden setBackgroundColor.
	 */
	private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused bounds of the circle, recomputed in every onDraw rather than allocated per frame.
	 */
	private RectF rect = new RectF();
	/**
	 * True draws a filled wedge; false draws a ring stroke.
	 */
	private boolean pieStyle = true;
	private float maxValue = 100;
	private float value = 0;

	public ProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		foregroundPaint.setColor(Color.BLUE);
		backgroundPaint.setColor(Color.LTGRAY);
		backgroundPaint.setStyle(Paint.Style.FILL);
	}

	public void setForegroundColor(int color) {
		foregroundPaint.setColor(color);
		invalidate();
	}

	/** The colour of the circle behind the pie (not the view's background). */
	@Override
	public void setBackgroundColor(int color) {
		backgroundPaint.setColor(color);
		invalidate();
	}

	public void setPieStyle(boolean pieStyle) {
		this.pieStyle = pieStyle;
		invalidate();
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setValue(float value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(w, h);
		if (size <= 0)
			return;
		// The ring stroke is one tenth of the size, and the oval is inset by half a stroke so the
		// stroke stays inside the square; e.g. size 200 gives stroke 20 and a 180-wide oval whose
		// stroke reaches out to exactly 200.
		float stroke = pieStyle ? 0 : size / 10;
		// Centres the square of side size within the padded area and then applies the half-stroke
		// inset.
		float left = getPaddingLeft() + (w - size) / 2 + stroke / 2;
		float top = getPaddingTop() + (h - size) / 2 + stroke / 2;
		rect.set(left, top, left + size - stroke, top + size - stroke);

		// The background is always filled, so in ring style the ring is drawn over the rim of a
		// full disc.
		canvas.drawOval(rect, backgroundPaint);

		// The fraction is clamped to 0 to 1, and a maxValue of 0 or less draws nothing; e.g. value
		// 30 with max 120 gives 0.25, a 90 degree sweep.
		float fraction = maxValue > 0 ? Math.max(0, Math.min(1, value / maxValue)) : 0;
		if (pieStyle) {
			foregroundPaint.setStyle(Paint.Style.FILL);
		} else {
			foregroundPaint.setStyle(Paint.Style.STROKE);
			foregroundPaint.setStrokeWidth(stroke);
		}
		// A start of -90 degrees is twelve o'clock, and positive sweeps run clockwise; using the
		// centre only in pie style turns the arc into a wedge.
		canvas.drawArc(rect, -90, 360 * fraction, pieStyle, foregroundPaint);
	}
}
