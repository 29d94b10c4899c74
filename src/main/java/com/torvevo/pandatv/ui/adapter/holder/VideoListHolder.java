/*
 * Holds the image and title views of an anthology list item, injected by xUtils annotation ids;
 * binding a WoVideo here changes neither view.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import org.xutils.view.annotation.ViewInject;

public class VideoListHolder extends BaseRecylerHolder<WoVideo> {

    @ViewInject(R.id.anthology_list_img)
    protected ImageView img;

    @ViewInject(R.id.anthology_list_title)
    protected CustomFontTextView title;


    public VideoListHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Empty body, so whatever the image and title show comes from the layout or from other code.
     */
    @Override
    public void setData(WoVideo woVideo) {

    }


}
