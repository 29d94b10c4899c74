/*
 * Callbacks on a video view for playback ending or failing, and for scrolling with a boolean
 * answer.
 */
package com.torvevo.pandatv.ui.util;

import android.view.View;

public interface IAutoPlay {
    /**
     * 播放失败后选择自动播放后的操作
     */
    void autoNext(View  videoView, boolean isEnd);

    boolean onScrollUp(View videoView, int dx, int dy,float v);

}
