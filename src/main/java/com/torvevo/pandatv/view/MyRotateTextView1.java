package com.torvevo.pandatv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn turned 45 degrees clockwise about its centre, as a ribbon across a corner: the
 * reservation list lays its overdue mark this way over the corner of an overdue row.
 */
public class MyRotateTextView1 extends TextView {

	private static final float DEGREES = 45;

	public MyRotateTextView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
