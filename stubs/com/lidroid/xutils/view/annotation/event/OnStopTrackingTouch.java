// Stand-in for xUtils 2's @OnStopTrackingTouch: ViewUtils calls the method when the user stops dragging the SeekBars
// with these ids (it takes the SeekBar).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnStopTrackingTouch {
    int[] value();
}
