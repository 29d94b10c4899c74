/*
 * Keeps a view at a 16:9 aspect ratio by rewriting its layout params whenever a size change leaves
 * it off that ratio.
 */
package com.torvevo.pandatv.ui.util;

import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.ui.widget.OnSizeChangeListener;

public class CustomSizeChangeL16_9 implements OnSizeChangeListener {
    @Override
    public void onSizeChanged( View view, int w, int h, int oldw, int oldh) {
        if (w > 0) {
            JLog.e("w:" + w + "  h:" + h + "  ow:" + oldw + "  oh:" + oldh);
            // Width is kept and height is recomputed; e.g. 1080x600 has ratio 1.8, about 0.022 off
            // 16:9, so the height becomes 607.
            if (Math.abs((16f / 9f) - (float)w/h) > 0.003) {
                JLog.e("lp:" + view.getLayoutParams());
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                JLog.e("lp w:" + lp.width + " h:" + lp.height);
                lp.width = w;
                lp.height = (int) ((9f * w) / (16f));
                view.setLayoutParams(lp);

            }
        }
    }
}
