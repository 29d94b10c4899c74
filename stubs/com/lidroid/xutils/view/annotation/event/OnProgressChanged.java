// Stand-in for xUtils 2's @OnProgressChanged: ViewUtils calls the method when the progress of the SeekBars with these
// ids changes (it takes the SeekBar, the progress and whether the user moved it).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnProgressChanged {
    int[] value();
}
