package com.torvevo.pandatv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture as a circle, such as a user's photo: the image is drawn as an
 * ImageView draws it (scale type included), then everything outside the largest circle centred
 * in the view is cleared. The background, if any, stays as it is.
 */
public class RoundImageView extends ImageView {

	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outsideCircle = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The image goes to a layer of its own, so clearing the corners leaves what is behind.
		int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		outsideCircle.reset();
		outsideCircle.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		outsideCircle.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(outsideCircle, clearPaint);
		canvas.restoreToCount(layer);
	}
}
