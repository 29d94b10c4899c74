/*
 * Draws a circular progress indicator made of a border ring, a percentage label, and either an arc
 * (STROKE style) or a filled wedge with optional pause or wait glyphs (FILL style). Colors, sizes,
 * max, label visibility and style come from styled attributes at construction. setProgress and
 * setProgressWithColor clamp the value and call postInvalidate, so they may be called off the UI
 * thread. onDraw derives every position from the view width alone, using it for the centre's y as
 * well, so the view is expected to be square. The color and width setters do not request a redraw,
 * so their changes appear on the next draw.
 */
package com.torvevo.pandatv.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.torvevo.pandatv.R;

public class CircleProgressBar extends View {

	private Paint paint;

	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private float borderWidth;
	/**
	 * Kept within 0..max by the progress setters.
	 */
	private int progress;
	private int max;
	private boolean textIsDisplayable;
	/**
	 * STROKE (0) or FILL (1); any other value draws only the border ring and the label is hidden.
	 */
	private int style;
	private boolean isPause;
	private boolean isWait;
	private Resources res;
	public static final int STROKE = 0;
	public static final int FILL = 1;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		res = context.getResources();
		paint = new Paint();

		// Defaults when attributes are missing: text size 15 px, ring width 10 px, border 0, max
		// 100, label shown, STROKE style.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar);

		roundColor = mTypedArray
				.getColor(0,
						Color.parseColor("#CCCCCC"));
		roundProgressColor = mTypedArray
				.getColor(1,
						Color.parseColor("#545454"));
		textColor = mTypedArray.getColor(4, Color.parseColor("#545454"));
		textSize = mTypedArray
				.getDimension(5, 15);
		roundWidth = mTypedArray
				.getDimension(2, 10);
		borderWidth = mTypedArray
				.getDimension(3, 0);
		max = mTypedArray.getInteger(6, 100);
		textIsDisplayable = mTypedArray.getBoolean(
				7, true);
		style = mTypedArray.getInt(8, 0);

		mTypedArray.recycle();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// centre is used as both x and y; for example, a width of 100 with a 4 px border gives a
		// centre of 50 and a border circle of radius 46.
		int centre = getWidth() / 2;
		int borderRadius = (int) (centre - borderWidth);

		// 画圆圈背景边框
		paint.setColor(roundColor);

		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(borderWidth);
		paint.setAntiAlias(true);

		canvas.drawCircle(centre, centre, borderRadius, paint);

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Uses float division and then truncates, so progress 33 of max 200 gives 16.5 and shows
		// 16%; with max and progress both 0 the result is NaN, which casts to 0.
		int percent = (int) (((float) progress / (float) max) * 100);
		float textWidth = paint.measureText(Integer.toString(percent)+"%");

		if (textIsDisplayable && style == STROKE) {
			// Moving the baseline down by a third of the text size puts the glyphs roughly around
			// the centre.
			canvas.drawText(Integer.toString(percent) + "%",
					centre - textWidth / 2, centre + (textSize / 3), paint);
		}
		switch (style) {
		case STROKE: {

			// The radius is inset by half the ring width so the stroked arc stays inside the view;
			// the sweep starts at -90 (12 o'clock) and uses integer math, so progress 25 of max
			// 100 sweeps 90 degrees.
			paint.setStrokeWidth(roundWidth - borderWidth);
			paint.setColor(roundProgressColor);
			int centerRadius = (int) (centre - (roundWidth / 2));
			RectF oval = new RectF(centre - centerRadius, centre - centerRadius,
					centre + centerRadius, centre + centerRadius);
			paint.setStyle(Paint.Style.STROKE);

			// The max check prevents the integer division by zero in the sweep.
			if (progress != 0 && max != 0)
				canvas.drawArc(oval, -90, 360 * progress / max, false, paint);

			break;
		}
		case FILL: {

			paint.setStrokeWidth(roundWidth - borderWidth);
			paint.setColor(roundProgressColor);
			// The FILL wedge is inset by twice the border width more than the STROKE arc.
			int centerRadius = (int) (centre - (roundWidth / 2)
					- borderWidth * 2.f);
			RectF oval = new RectF(centre - centerRadius, centre - centerRadius,
					centre + centerRadius, centre + centerRadius);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Two 30 px tall bars, each one border width wide, placed between 2 and 3 border
			// widths either side of the centre; with border 4 and centre 50 they span x 38..42 and
			// 58..62, and with border 0 they have no width.
			if (isPause) {
				int left = (int) borderWidth;
				RectF rectPause = new RectF(centre - left*3, centre - 15, centre
						- left*2, centre + 15);
				canvas.drawRoundRect(rectPause, 0, 0, paint);
				rectPause = new RectF(left * 2+centre, centre - 15, left * 3
						+centre, centre + 15);
				canvas.drawRoundRect(rectPause, 0, 0, paint);
			} else if (isWait) {
				// Draws two bars shaped like clock hands: with border 4 and centre 50, one covers
				// x 46..50 and y 28..54, and the other covers x 50..72 and y 50..54.
				int left = (int) borderWidth;
				int h = 24;
				int w2 = left/2;
				RectF rectWait = new RectF(centre - left / 2 -w2,
						centre - h +w2, left / 2 + centre -w2, left / 2 + centre
								+w2);
				canvas.drawRoundRect(rectWait, 0, 0, paint);
				rectWait = new RectF(left / 2 + centre -w2, centre - left / 2
						+w2, centre + h -w2, left / 2 + centre
						+w2);
				canvas.drawRoundRect(rectWait, 0, 0, paint);
			} else if (progress != 0 && max != 0) {
				// useCenter=true closes the arc through the centre, producing a pie wedge instead
				// of an outline.
				canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
			}
			break;
		}
		default:
			break;
		}

	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * Rejects a negative max; it neither clamps the current progress nor triggers a redraw.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		} else {
			this.max = max;
		}
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * A negative value resets progress to 0 and posts a redraw before throwing; a value above max
	 * is clamped to max.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			this.progress = 0;
			this.postInvalidate();
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	/**
	 * The color thresholds are compared against the raw argument before it is clamped, so they
	 * match percentages only when max is 100; for example, 80 selects the blue resource for the
	 * ring, the progress and the text. A negative value throws before anything changes.
	 */
	public synchronized void setProgressWithColor(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		} else if (progress >= 75) {
			setCricleProgressColor(res.getColor(R.color.v2_maizi_blue));
			setCricleColor(res.getColor(R.color.v2_maizi_blue));
			setTextColor(res.getColor(R.color.v2_maizi_blue));
		} else if (progress >= 50) {
			setCricleProgressColor(res.getColor(R.color.v2_maizi_orange_2));
			setCricleColor(res.getColor(R.color.v2_maizi_orange_2));
			setTextColor(res.getColor(R.color.v2_maizi_orange_2));
		} else {
			setCricleProgressColor(res.getColor(R.color.v2_maizi_red));
			setCricleColor(res.getColor(R.color.v2_maizi_red));
			setTextColor(res.getColor(R.color.v2_maizi_red));
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	public boolean isPause() {
		return isPause;
	}

	/**
	 * Clears the wait flag so that at most one glyph is drawn; the glyphs only appear in FILL
	 * style.
	 */
	public void setPause(boolean isPause) {
		this.isPause = isPause;
		this.isWait = false;
		postInvalidate();
	}

	public boolean isWait() {
		return isWait;
	}

	/**
	 * Clears the pause flag, for the same single-glyph rule as setPause.
	 */
	public void setWait(boolean isWait) {
		this.isWait = isWait;
		this.isPause = false;
		postInvalidate();
	}

}
