// Stand-in for zxing-android-embedded's ViewfinderView (with the project's fork additions): the overlay of the scan
// view. It darkens everything outside the framing rect (a centred square, 10% margin), draws the preview background
// frame (the framing rect as changed by the IPreviewBgReSet, if one is set) and a scan line.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.WHITE;
    private static final int LASER_COLOR = 0xFFCC0000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private IPreviewBgReSet previewBgReSet;
    private Rect framingRect;
    private int frameWidth;
    private int frameHeight;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** The scan area in view coordinates; null before the view is laid out. */
    public Rect getFramingRect() {
        return framingRect == null ? null : new Rect(framingRect);
    }

    /**
     * The scan area in the coordinates of the camera frame; null before the view is laid out or
     * while no frame has been seen.
     */
    public Rect getPreviewFramingRect() {
        if (framingRect == null || frameWidth <= 0 || frameHeight <= 0) {
            return null;
        }
        float sx = frameWidth / (float) getWidth();
        float sy = frameHeight / (float) getHeight();
        return new Rect(Math.round(framingRect.left * sx), Math.round(framingRect.top * sy),
                Math.round(framingRect.right * sx), Math.round(framingRect.bottom * sy));
    }

    void setPreviewBgReSet(IPreviewBgReSet previewBgReSet) {
        this.previewBgReSet = previewBgReSet;
        invalidate();
    }

    void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            framingRect = null;
            return;
        }
        int margin = Math.min(w, h) / 10;
        int side = Math.min(w, h) - 2 * margin;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        framingRect = new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = framingRect;
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        Rect bg = previewBgReSet != null ? previewBgReSet.onResetPreviewBgRect(new Rect(frame)) : frame;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(bg, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LASER_COLOR);
        int middle = frame.centerY();
        canvas.drawRect(frame.left + 2, middle - density, frame.right - 1, middle + density, paint);
    }
}
