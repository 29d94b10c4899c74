/*
 * A pinch-zoom and drag image view that holds its image transform in a single matrix, mSuppMatrix,
 * and pushes every change to the view through setImageMatrix. resetImageMatrix scales the drawable
 * to cover a border frame, centres it in the view, and derives the pinch limits from that scale.
 * onTouchEvent always feeds the scale detector and feeds the gesture detector only while no pinch
 * is in progress. A drag moves the image only if it started on the image, and only by the distance
 * getCanScrollDistance allows against the intersect rect or circle. The mapped image bounds are
 * cached and marked stale by setImageMatrix.
 */
package com.torvevo.pandatv.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.jiongbull.jlog.JLog;

public class ZoomImageView extends AppCompatImageView {


    protected Matrix mBaseMatrix = new Matrix();
    /**
     * The transform that reset, layout, pinch and drag all mutate in place; getSuppMatrix returns
     * this same instance, so a caller changing it changes what the view draws after the next
     * setImageMatrix.
     */
    protected Matrix mSuppMatrix = new Matrix();


    protected GestureDetector.OnGestureListener mGestureListener;
    protected ScaleGestureDetector.OnScaleGestureListener mScaleListener;
    protected ScaleGestureDetector mScaleDetector;
    protected GestureDetector mGestureDetector;
    protected int mTouchSlop;

    /**
     * Lower pinch bound, set by resetImageMatrix or onGlobalLayout; it is 0 until one of them has
     * run.
     */
    private float mBaseScale;
    /**
     * Upper pinch bound, always ScraleDe (3) times mBaseScale; ScaleListener clamps only when this
     * is positive.
     */
    private float mMaxScale;
    /**
     * Makes onGlobalLayout's fit run at most once per view instance.
     */
    private boolean isFirst;
    private final int ScraleDe = 3;

    protected int mDoubleTapDirection;


    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; a scroll moves the image only when this is
     * true.
     */
    protected boolean isDownOnBitmap;
    /**
     * While this is empty, getCanScrollDistance returns (0, 0), so dragging does nothing until
     * setIntersectRect supplies a non-empty rect.
     */
    protected RectF intersectRect;
    /**
     * When positive, the corner tests in getCanScrollDistance measure distance from the intersect
     * centre; at 0 or below, plain rectangle overlap decides.
     */
    protected float circleIntersectRadius;
    /**
     * Centre of intersectRect, recomputed only when setIntersectRect receives a non-empty rect.
     */
    protected float intersetOriginX;
    protected float intersetOriginY;
    /**
     * Frame that resetImageMatrix scales the image to cover; only its width and height are read,
     * and a zero width turns the reset into a no-op.
     */
    protected RectF borderRectf;


    public ZoomImageView(Context context) {
        super(context);
        intersectRect = new RectF();
        bitmapTempRectF = new RectF();
        borderRectf =new RectF();
        // Both rects start empty here, so dragging is off and resetImageMatrix returns early until
        // the intersect and border rects are set.
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intersectRect = new RectF();
        bitmapTempRectF = new RectF();
        borderRectf =new RectF();
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intersectRect = new RectF();
        bitmapTempRectF = new RectF();
        borderRectf =new RectF();
        init();
    }

    private void init() {
        // MATRIX scale type makes ImageView draw with the matrix from setImageMatrix instead of
        // applying its own fit.
        setScaleType(ImageView.ScaleType.MATRIX);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mGestureListener = new GestureListener();
        mScaleListener = new ScaleListener();
        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
        mDoubleTapDirection = 1;
    }

    /**
     * 设置显示的图片
     *
     * @param resId
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        // Marks the cached image bounds stale so getBitmapRectF remaps them on next use; a change
        // to mSuppMatrix that bypasses this leaves isTouchOnBitmap and onScroll working from old
        // bounds.
        bitmapChanged = true;
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        // The reset needs the view size, so it is deferred when the view has not been laid out
        // yet.
        postResetImageMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private int tempResImge;

    /**
     * Example: a drawable of 800x400, a border of 300x300 and a view of 400x600 take the first
     * branch, since 800*300 > 300*400. That gives scale 0.75 and a 600x300 image, with dx = -100
     * and dy = 150. (int)(dx + 0.5f) truncates toward zero, so the translate becomes (-99, 150).
     * The chosen scale is the larger of the two ratios, so the border is covered. Centring uses
     * the view size, and the border's position is never read.
     */
    public void resetImageMatrix() {


        Drawable d = getDrawable();
        if (d == null || borderRectf.width() == 0.0F)
            return;
        int dWidth = d.getIntrinsicWidth();
        int dHeight = d.getIntrinsicHeight();
        int cWidth = (int) borderRectf.width();
        int cHeight = (int) borderRectf.height();
        int vWidth = getWidth();
        int vHeight = getHeight();

        float scale;
        float dx = 0, dy = 0;
        // 图片比边框更宽，按高度缩放以填满边框
        if (dWidth * cHeight > cWidth * dHeight) {
            scale = (float) cHeight / (float) dHeight;
            // 位移居中
            dx = (vWidth - dWidth * scale) * 0.5f;
            dy = (vHeight - dHeight * scale) * 0.5f;
        } else {
            scale = (float) cWidth / (float) dWidth;
            // 位移居中
            dx = (vWidth - dWidth * scale) * 0.5f;
            dy = (vHeight - dHeight * scale) * 0.5f;
        }
        // setScale replaces the whole matrix, so any earlier pinch or drag is discarded.
        mSuppMatrix.setScale(scale, scale);
        mSuppMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        this.setImageMatrix(mSuppMatrix);

        // 最小的缩放倍数
        mBaseScale = scale;
        // 最大的缩放倍数
        mMaxScale = mBaseScale * ScraleDe;
    }



    protected RectF bitmapTempRectF = new RectF();
    private boolean bitmapChanged = true;

    /**
     * 获得matrix后bitmap的范围
     *
     * @return
     */
    private RectF getBitmapRectF() {
        // getMatrixRectF returns a new RectF, so a rect handed out earlier is not changed when the
        // cache refreshes.
        if (bitmapChanged) {
            bitmapTempRectF = getMatrixRectF(mSuppMatrix);
            bitmapChanged = false;
        }
        return bitmapTempRectF;
    }

    protected void zoom(float scale, float scalePointX, float scalePointY) {
    }

    public void setBorderRectf(RectF borderRectf) {
        // The reference is stored without resetting the matrix, so resetImageMatrix must run
        // afterwards to apply it; a null here makes resetImageMatrix throw on borderRectf.width().
        this.borderRectf = borderRectf;
    }

    /**
     * Nothing in this class registers this method; a caller has to invoke it after layout. isFirst
     * is set before the null check, so a call made with no drawable uses up the single run.
     * Example: a 1000x500 drawable in a 500x800 view gets scale 0.5. The translate (-250, 150),
     * followed by scaling about (250, 400), places the image at x 0..500 and y 275..525. An image
     * smaller than the view in both directions keeps scale 1. Unlike resetImageMatrix, this adds
     * to the existing matrix.
     */
    public void onGlobalLayout() {
        if (!isFirst) {
            isFirst = true;
            Drawable d = getDrawable();
            if (d == null)
                return;
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            float scale = 1.0f;
            int w = getWidth();
            int h = getHeight();
            /** If the width of the bitmap is greater than the view width, the height is less than the view height */
            if (dw > w && dh <= h) {
                scale = w * 1.0f / dw;
                /** If the bitmap height is greater than the view height, the width is less than the view width */
            } else if (dh > h && dw <= w) {
                scale = h * 1.0f / dh;
                /** The height and width are larger than the view, shrink so both fit inside the view */
            } else if (dh > h && dw > w) {
                scale = Math.min(w * 1.0f / dw, h * 1.0f / dh);
            }
            /** The minimum zoom */
            mBaseScale = scale;
            /** Maximum magnification */
            mMaxScale = mBaseScale * ScraleDe;
            // Integer division here; at scale 1 this puts the drawable's centre on the view's
            // centre, and the postScale about that same centre keeps it there.
            float dx = w / 2 - dw / 2;
            float dy = h / 2 - dh / 2;

            mSuppMatrix.postTranslate(dx, dy);
            mSuppMatrix.postScale(mBaseScale, mBaseScale, w / 2, h / 2);
            this.setImageMatrix(mSuppMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ScaleGestureDetector velScale = mScaleDetector;
        // Every event reaches the scale detector so it can track all pointers, even while a drag
        // is running.
        velScale.onTouchEvent(event);//处理缩放
        // Skipping the gesture detector during a pinch keeps two-finger movement from also being
        // applied as a scroll.
        if (!velScale.isInProgress()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isDownOnBitmap = isTouchOnBitmap(event);
            }
            mGestureDetector.onTouchEvent(event);//处理手势
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isDownOnBitmap = false;
        }
        // Returning true consumes every event, including touches outside the image, so the gesture
        // detectors keep receiving the whole sequence.
        return true;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            if (getDrawable() == null)
                return true;
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            float cur = getScale();
            // Once the limits are set, the result is clamped to lie between mBaseScale and
            // mMaxScale, also when a limit is already reached. Before that (both 0) the factor
            // applies as it is.
            if (mMaxScale > 0) {
                // Example: with mBaseScale 0.75, mMaxScale 2.25, a current scale of 2.0 and a
                // factor of 1.5, s = 3.0 exceeds the maximum. The factor becomes 1.125, which
                // lands exactly on 2.25.
                float s = scaleFactor * cur;
                if (s < mBaseScale) {      //防止有时候缩小突跳某个大小,而不是马上贴边
                    scaleFactor = mBaseScale / cur;
                } else if (s > mMaxScale) {
                    scaleFactor = mMaxScale / cur;
                }
            }
            // Scaling about the focus point keeps the spot between the fingers fixed on screen.
            mSuppMatrix.postScale(scaleFactor, scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            setImageMatrix(mSuppMatrix);
            return true;
        }
    }


    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Both the down point and the current point must lie on the mapped image; otherwise
            // the drag is ignored.
            if (isDownOnBitmap && isTouchOnBitmap(e2)) {
                RectF bitmapRect = getBitmapRectF();
              PointF pf=  getCanScrollDistance(bitmapRect, distanceX, distanceY);

                // Both components zero means the move is fully blocked, so the matrix is left
                // untouched.
                if (pf.x == 0 && pf.y == 0) {
                    JLog.e("point f if zeros \nrect=" + bitmapRect);
                    return true;
                }

                // GestureDetector reports distance as last position minus current position, so
                // negating it makes the image follow the finger.
                mSuppMatrix.postTranslate(-pf.x, -pf.y);
                setImageMatrix(mSuppMatrix);
            } else {
                JLog.e("not touch on bitmap  : is Down on Bitmap " + isDownOnBitmap + "\nbitmap rect=" + bitmapTempRectF);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false means a fling adds no momentum; the image stops where the last
            // scroll left it.
            return false;
        }
    }

    /**
     * Getting the current scaling ratio
     *
     * @return
     */
    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Reading MSCALE_X alone is enough because only uniform scales and translations are ever
        // applied to mSuppMatrix.
        return values[Matrix.MSCALE_X];
    }

    public float[] getClipMatrixValues() {
        float[] values = new float[9];
        // The nine values are in Matrix.getValues order, row-major 3x3.
        mSuppMatrix.getValues(values);
        return values;
    }

    public Matrix getSuppMatrix() {
        return mSuppMatrix;
    }

    private void postResetImageMatrix() {
        // A width of 0 means the view has not been laid out; the delayed retry runs once after 100
        // ms and does not check the width again.
        if (getWidth() != 0) {
            resetImageMatrix();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetImageMatrix();
                }
            }, 100);
        }
    }

    /**
     * Maps the drawable's bounds through the given matrix
     *
     * @param matrix
     * @return
     */
    public RectF getMatrixRectF(Matrix matrix) {
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (d != null && matrix != null) {
            Matrix mat = new Matrix();
            // The copy keeps the caller's matrix untouched. With no drawable or a null matrix, the
            // result is an all-zero rect, which contains no point.
            mat.set(matrix);
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mat.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Keeps the image inside the view, centering it where it is smaller than the view
     */
    private void borderAndCenterCheck() {
        RectF rect = getMatrixRectF(mSuppMatrix);
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        int w = getWidth();
        int h = getHeight();

        if (rect.width() > w) {

            if (rect.left > 0) {

                deltaX = -rect.left;

            }

            if (rect.right < w) {

                deltaX = w - rect.right;

            }

        }

        if (rect.height() >= h) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }

            if (rect.bottom < h) {

                deltaY = h - rect.bottom;

            }

        }

        if (rect.width() < w) {

            deltaX = w / 2f - rect.right + rect.width() / 2f;

        }

        if (rect.height() < h) {

            deltaY = h / 2f - rect.bottom + rect.height() / 2f;

        }

        if (deltaX != 0 || deltaY != 0) {

            mSuppMatrix.postTranslate(deltaX, deltaY);

        }
    }

    private boolean isTouchOnBitmap(MotionEvent event) {
        // Both the cached rect and MotionEvent coordinates are relative to this view, so they can
        // be compared directly.
        RectF rectF = getBitmapRectF();
        return rectF.contains(event.getX(), event.getY());
    }

    /**
     * Whether the bitmap rect may scroll relative to the intersect area
     */
    public boolean canScrollWithIntersect(RectF rectF, float dx, float dy) {
        boolean isCanScroll = false;
        if (!intersectRect.isEmpty()) {

            if (circleIntersectRadius > 0 ) {
                if (rectF.right < intersetOriginX) {


                    if (rectF.bottom > intersetOriginY) {
                        if (getLenthFromOrigin(rectF.right, rectF.bottom) <= circleIntersectRadius || dx > 0 || dy > 0) {
                            isCanScroll = true;
                        }
                    }else if (rectF.top > intersetOriginY) {
                        if (getLenthFromOrigin(rectF.right, rectF.top) <= circleIntersectRadius || dx > 0 || dy < 0) {
                            isCanScroll = true;
                        }
                    }
                    else {
                        isCanScroll = true;
                    }


                } else if(rectF.left > intersetOriginX){


                    if (rectF.bottom > intersetOriginY) {
                        if (getLenthFromOrigin(rectF.left, rectF.bottom) <= circleIntersectRadius || dx < 0 || dy > 0) {
                            isCanScroll = true;
                        }
                    }else if (rectF.top > intersetOriginY) {
                        if (getLenthFromOrigin(rectF.left, rectF.top) <= circleIntersectRadius || dx < 0 || dy < 0) {
                            isCanScroll = true;
                        }
                    }
                    else {
                        isCanScroll = true;
                    }
                }
                else {
                    isCanScroll = true;
                }
            }else{
                JLog.e("canScrollWithInterset will return intersect method");
                return RectF.intersects(intersectRect, rectF);
            }
        }

        return isCanScroll;

    }

    /**
     * Returns the distance onScroll may apply, with any blocked component left at 0. With a
     * radius, an image wholly to one side of the centre and above or below it is tested at its
     * corner nearest the centre. Within the radius, both components pass; outside it, only
     * components that move the image toward the centre pass. Example: centre (500,500), radius
     * 100, image right 400 and bottom 400. The corner is 141.4 away, so dx = -10 (image moves
     * right) passes and dx = +10 is zeroed.
     */
    public PointF getCanScrollDistance(RectF rectF, float dx, float dy) {

        PointF pointF=new PointF();

        if (!intersectRect.isEmpty()) {

            if (circleIntersectRadius > 0) {
                if (rectF.right < intersetOriginX) {
                    if (rectF.bottom < intersetOriginY) {
                        if (getLenthFromOrigin(rectF.right, rectF.bottom) <= circleIntersectRadius) {
                            pointF.x = dx;
                            pointF.y = dy;
                        } else {

                            //两个都要判断
                            if (dx < 0) {
                                pointF.x = dx;
                            }
                            if (dy < 0) {
                                pointF.y =  dy;
                            }

                        }

                    } else if (rectF.top > intersetOriginY) {
                        if (getLenthFromOrigin(rectF.right, rectF.top) <= circleIntersectRadius) {
                            pointF.x = dx;
                            pointF.y = dy;
                        } else {
                            if (dx < 0) {
                                pointF.x = dx;
                            }
                            if (dy > 0) {
                                pointF.y = dy;
                            }

                        }
                    } else {

                        pointF.x = dx;
                        pointF.y = dy;
                    }
                } else if (rectF.left > intersetOriginX) {
                    if (rectF.bottom < intersetOriginY) {
                        if (getLenthFromOrigin(rectF.left, rectF.bottom) <= circleIntersectRadius) {
                            pointF.x = dx;
                            pointF.y = dy;
                        } else {
                            //两个都要判断
                            if (dx > 0) {
                                pointF.x = dx;
                            }
                            if (dy < 0) {
                                pointF.y = dy;
                            }
                        }

                    } else if (rectF.top > intersetOriginY) {
                        if (getLenthFromOrigin(rectF.left, rectF.top) <= circleIntersectRadius) {
                            pointF.x = dx;
                            pointF.y = dy;
                        } else {
                            if (dx > 0) {
                                pointF.x = dx;
                            }
                            if (dy > 0) {
                                pointF.y = dy;
                            }

                        }
                    } else {

                        pointF.x = dx;
                        pointF.y = dy;
                    }

                } else {

                    // An image straddling the centre horizontally always moves sideways. If it
                    // lies wholly below or above intersectRect, only a vertical move back toward
                    // it passes; any other vertical direction clears the horizontal move too.
                    pointF.x = dx;
                    if (rectF.top > intersectRect.bottom) {
                        if (dy > 0) {
                            pointF.y = dy;
                        } else
                            pointF.x = 0;
                    } else if (rectF.bottom < intersectRect.top) {
                        if (dy < 0) {
                            pointF.y = dy;
                        } else
                            pointF.x = 0;
                    }
                    else
                        pointF.y = dy;
                }


            } else if (RectF.intersects(intersectRect, rectF)) {

                pointF.x = dx;
                pointF.y = dy;
            }
        }
        return pointF;
    }

    protected double getLenthFromOrigin(float x, float y) {
        double lenth = 0;
        double abx = Math.abs(x - intersetOriginX);
        double aby = Math.abs(y - intersetOriginY);

        // Euclidean distance from (x, y) to the intersect centre, which stays at (0, 0) until a
        // non-empty intersect rect is set.
        lenth = Math.sqrt(abx * abx + aby * aby);

        return lenth;
    }

    public ZoomImageView setCircleIntersectRadius(float circleIntersectRadius) {
        // Chainable; read on the next scroll, so it applies without resetting anything.
        this.circleIntersectRadius = circleIntersectRadius;
        return this;
    }


    public ZoomImageView setIntersectRect(RectF intersectRect) {
        if (null != intersectRect) {
            // Stores the caller's rect itself, so later edits to it change the overlap checks but
            // not the centre, which is computed only here. A null argument is ignored.
            this.intersectRect = intersectRect;

            if (!intersectRect.isEmpty()) {
                intersetOriginX = intersectRect.left + intersectRect.width() / 2;
                intersetOriginY = intersectRect.top + intersectRect.height() / 2;
            }
        }
        return this;
    }

    /**
     * 交集区域是否为空
     *
     * @return
     */
    public boolean isIntersectEmpty() {
        // Also true for the rect created in the constructor; while this is true, no drag moves the
        // image.
        return intersectRect.isEmpty();
    }


    public boolean canScroll(RectF rect) {

        return rect != null;

    }


    public Bitmap getCropBitmap(){

        return null;
    }

}
