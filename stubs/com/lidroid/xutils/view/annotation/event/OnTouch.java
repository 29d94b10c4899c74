// Stand-in for xUtils 2's @OnTouch: ViewUtils makes touches on the views with these ids call the method (which takes
// the View and the MotionEvent, and returns whether it used the touch).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnTouch {
    int[] value();
}
