/*
 * An image view that can make its measured height follow a fixed aspect ratio of its width. A
 * ratio type, taken from the styled attribute or passed to setRatioType, selects one of the IRatio
 * implementations. onMeasure lets the superclass measure first, then recomputes the height from
 * the width when the measured shape is off the target ratio.
 */
package com.torvevo.pandatv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.torvevo.pandatv.R;

public class CustomEXImageView extends AppCompatImageView {
    protected int ratioType;
    /**
     * Null means there is no aspect rule, and onMeasure keeps the superclass measurement.
     */
    protected IRatio ratio;

    public CustomEXImageView(Context context) {
        super(context);
    }

    public CustomEXImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEXImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomAttr(context, attrs, defStyleAttr);
    }

    private void initCustomAttr(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CustomEXImageView, defStyle, 0);
        // The attribute defaults to 0, which leaves ratio null.
        int ratioType=a.getInt(0,0);
        setRatioType(ratioType);
        a.recycle();
    }

    /**
     * Type 1 selects 16:9, 2 selects 3:4 and 3 selects 4:3; any type above 3 clears the ratio, and
     * 0 keeps whatever ratio is already set. No layout is requested here, so the new ratio takes
     * effect on the next measure pass.
     */
    public void setRatioType(int type){
        switch (type){
            case 0:
                break;
            case 1:
                if(ratioType!=type){
                    this.ratio=new Ratio16_9();
                }
                break;
            case 2:
                if(ratioType!=type){
                    this.ratio=new Ratio3_4();
                }
                break;
            case 3:
                if(ratioType!=type){
                    this.ratio=new Ratio4_3();
                }
                break;
            default:
                if(ratioType!=type){
                    this.ratio=null;
                }
                break;
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(ratio!=null) {
            int with = getMeasuredWidth();
            int height = getMeasuredHeight();
            // A difference of up to 0.003 is tolerated to absorb rounding. For example, a width of
            // 320 and height of 200 with 16:9 gives 1.6 against 1.778, so the height becomes
            // 320*9/16 = 180. A height of 0 makes the current ratio infinite, which always
            // triggers a resize.
            float ratioCur = with * 1.0f / height;
            float ratioAim= ratio.getWidthRatio()/ ratio.getHeightRatio();
            float a = Math.abs(ratioAim-ratioCur);
            if(a>0.003){
                height=(int)(with*ratio.getHeightRatio()/ratio.getWidthRatio());
            }
            // Called even when the height is unchanged, which re-applies the superclass result.
            setMeasuredDimension(with,height);
        }
    }

    /**
     * Both parts are returned as floats so the division in onMeasure is done in floating point.
     */
    public interface IRatio{
        public float getWidthRatio();
        public float getHeightRatio();
    }
    private class Ratio16_9 implements IRatio{
        @Override
        public float getWidthRatio() {
            return 16;
        }

        @Override
        public float getHeightRatio() {
            return 9;
        }
    }
    private class Ratio4_3 implements IRatio{
        @Override
        public float getWidthRatio() {
            return 4;
        }

        @Override
        public float getHeightRatio() {
            return 3;
        }
    }
    private class Ratio3_4 implements IRatio{
        @Override
        public float getWidthRatio() {
            return 3;
        }

        @Override
        public float getHeightRatio() {
            return 4;
        }
    }
}
