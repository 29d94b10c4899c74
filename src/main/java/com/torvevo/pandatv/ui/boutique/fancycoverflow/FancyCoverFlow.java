package com.torvevo.pandatv.ui.boutique.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery shown as a cover flow. The cover in the centre is drawn as it is; the others are drawn
 * smaller, turned about their vertical axis, more transparent and with less colour the farther
 * their centre is from the flow's centre, reaching the unselected values at the action distance.
 */
public class FancyCoverFlow extends Gallery {

	/**
	 * Action distance of one step from cover to cover (a cover's width and the spacing): the
	 * neighbours of the centred cover get the full effect.
	 */
	public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

	/**
	 * Set through setUnselectedAlpha, which Gallery's constructor already calls with the layout's
	 * value; so it has no initial value here.
	 */
	private float unselectedAlpha;
	// also set through Gallery's constructor, from setSpacing
	private int spacing;
	// 1 keeps the colour, 0 draws grey
	private float unselectedSaturation = 1f;
	// 1 keeps the size, 0.5 half size
	private float unselectedScale = 1f;
	// degrees a fully unselected cover is turned by
	private int maxRotation = 0;
	// 0 shrinks towards the top edge, 0.5 towards the middle, 1 towards the bottom edge
	private float scaleDownGravity = 0.5f;
	private int actionDistance = ACTION_DISTANCE_AUTO;

	private final Camera camera = new Camera();
	private final ColorMatrix colorMatrix = new ColorMatrix();
	private final Paint saturationPaint = new Paint();

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
		invalidate();
	}

	@Override
	public void setSpacing(int spacing) {
		super.setSpacing(spacing);
		this.spacing = spacing;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
		invalidate();
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
		invalidate();
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
		invalidate();
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
		invalidate();
	}

	/**
	 * Distance in pixels from the centre at which a cover is fully unselected; ACTION_DISTANCE_AUTO
	 * takes the step from one cover to the next.
	 */
	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
		invalidate();
	}

	/**
	 * Where the child stands between the centre (0) and the action distance on the left (-1) or
	 * the right (1).
	 */
	private float getEffect(View child) {
		int distance = actionDistance == ACTION_DISTANCE_AUTO ? child.getWidth() + spacing
				: actionDistance;
		if (distance <= 0) {
			return 0f;
		}
		int centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCentre = child.getLeft() + child.getWidth() / 2;
		float effect = (childCentre - centre) / (float) distance;
		return Math.max(-1f, Math.min(1f, effect));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float effect = getEffect(child);
		float amount = Math.abs(effect);
		float pivotX = child.getWidth() / 2f;
		float pivotY = child.getHeight() / 2f;

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - amount * (1f - unselectedAlpha));

		Matrix matrix = t.getMatrix();
		if (maxRotation != 0) {
			// covers left and right of the centre turn in opposite senses
			camera.save();
			camera.rotateY(-effect * maxRotation);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
		}
		float scale = 1f - amount * (1f - unselectedScale);
		matrix.postScale(scale, scale, pivotX, child.getHeight() * scaleDownGravity);
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float saturation = 1f - Math.abs(getEffect(child)) * (1f - unselectedSaturation);
		if (saturation >= 1f) {
			return super.drawChild(canvas, child, drawingTime);
		}
		// The child is drawn into a layer that is put back through a saturation filter.
		colorMatrix.setSaturation(saturation);
		saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), saturationPaint,
				Canvas.ALL_SAVE_FLAG);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return more;
	}

	public static class LayoutParams extends Gallery.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
