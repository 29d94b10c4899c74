/*
 * Holder that shows only a video's title and colors it by playing state: red when playing, mid
 * grey otherwise. It attaches no click listener, so tapping it reports nothing to internalClick.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.ColorUtils;

import org.xutils.view.annotation.ViewInject;

public class AnthologyListVerHolder extends BaseRecylerHolder<WoVideo> {
    @ViewInject(R.id.anthology_list_img)
    protected ImageView img;
    @ViewInject(R.id.anthology_list_title)
    protected CustomFontTextView title;
    protected final int playingColor;
    protected final int normalColor;
    public AnthologyListVerHolder(Context context, View itemView) {
        super(context, itemView);
        playingColor = ColorUtils.getColor(context, R.color.colorRedMain);
        normalColor = ColorUtils.getColor(context, R.color.colorTitleMidGrey);
    }
    @Override
    public void setData(WoVideo data) {
        // The image view is not touched here; a recycled row keeps whatever image it last showed.
        title.setText(data.getTitle());
    }

    @Override
    public void setData(WoVideo data, int pos, boolean isPlaying) {
        // The title is set first and the color after it, and the color is applied only when it
        // differs from the current text color.
        setData(data);
        int c = normalColor;
        if (isPlaying){
            c = playingColor;
        }
        if (c != title.getCurrentTextColor()) {
            title.setTextColor(c);
        }
    }
}
