/*
 * Paints a backdrop color over the whole view except a circular hole, and records where that hole
 * sits so callers can query it. The constructors read left and right padding and the backdrop
 * color from styled attributes. Each onDraw pass works out the circle from the canvas size, clips
 * it out, and fills the rest. isEyeEmpty, getEyeRect and getCircleEyeRadius report the values from
 * the most recent draw, so they stay at their initial empty or zero state until a draw happens
 * with positive usable width.
 */
package com.torvevo.pandatv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.utils.ColorUtils;

public class CircelEyeView extends View {

    /**
     * Bounds of the uncovered circle, rewritten in place by onDraw; getEyeRect hands out this same
     * instance, so a caller holding it sees later draws.
     */
    private RectF eyeRect = new RectF();
    private final Paint circlePaint;

    private int circlePaddingLeft;
    private int circlePaddingRight;

    /**
     * Color painted outside the circle; when the attribute is absent, initAttrs falls back to
     * defaultBgColor.
     */
    private int circleBgColor;

    private final int defaultBgColor;

    private float circleEyeRadius;

    public CircelEyeView(Context context) {
        super(context);
        circlePaint=new Paint();
        defaultBgColor= ColorUtils.getColor(context,R.color.colorBlackTrans60);
    }

    public CircelEyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint=new Paint();
        defaultBgColor= ColorUtils.getColor(context,R.color.colorBlackTrans60);
        initAttrs(attrs);
    }

    public CircelEyeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultBgColor= ColorUtils.getColor(context,R.color.colorBlackTrans60);
        initAttrs(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircelEyeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        circlePaint=new Paint();
        defaultBgColor= ColorUtils.getColor(context,R.color.colorBlackTrans60);
        initAttrs(attrs);
    }

    private void initCirclePaint() {
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#00000000"));
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private void initAttrs(AttributeSet attrs) {
        // Both paddings default to 0 px, so without attributes the circle is centred on the full
        // width; recycle returns the TypedArray once the three values are copied out.
        TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.CircelEyeView);
        circleBgColor=a.getColor(2,defaultBgColor);
        circlePaddingLeft=a.getDimensionPixelSize(0,0);
        circlePaddingRight=a.getDimensionPixelSize(1,0);
        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int with=canvas.getWidth();////得到真实宽高
        int height=canvas.getHeight();
        // Worked example: a 400x300 canvas with 20 px padding on each side gives with=360 and an
        // initial radius of 180, which is capped to 150 by the height; the centre is (200,150) and
        // eyeRect becomes 50..350 by 0..300.
        with = with-circlePaddingRight-circlePaddingLeft;
        circleEyeRadius=with/2.f;//中心圆的半径
        // When the paddings use up the whole width, nothing is clipped and eyeRect keeps its
        // earlier value, so the backdrop covers the entire view.
        if(with>0){
            if(with>height){//以较小的值做diameter
                circleEyeRadius= height/2.f;
            }
            Path path = new Path();
            float centerX=circlePaddingLeft+with/2.f;//自定view中心的坐标。
            float centerY=height/2.f;
            path.addCircle(centerX,centerY,circleEyeRadius,Path.Direction.CCW);
            eyeRect.top=centerY-circleEyeRadius;
            eyeRect.bottom=centerY+circleEyeRadius;
            eyeRect.left=centerX-circleEyeRadius;
            eyeRect.right=centerX+circleEyeRadius;
            // The DIFFERENCE clip excludes the circle, so the drawColor below paints only around
            // it.
            canvas.clipPath(path,Region.Op.DIFFERENCE);
        }
        canvas.drawColor(circleBgColor);

    }

    public boolean isEyeEmpty() {
        return eyeRect.isEmpty();
    }

    public RectF getEyeRect() {
        return eyeRect;
    }

    /**
     * Set on every draw from half the padded width, so it can be zero or negative when that width
     * is not positive.
     */
    public float getCircleEyeRadius() {
        return circleEyeRadius;
    }
}
