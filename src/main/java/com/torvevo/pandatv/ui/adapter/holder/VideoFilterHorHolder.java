/*
 * Binds one filter result in landscape form: the base holder sets its shared fields first, then
 * this adds the horizontal picture and the digest text.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideoFilterResult;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ViewInject;

public class VideoFilterHorHolder extends BaseVideoFilterHolder {

    @ViewInject(R.id.tv_video_filter_info)
    private TextView tvInfo;

    public VideoFilterHorHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void setData(WoVideoFilterResult woVideo) {
        super.setData(woVideo);
        // context and ivPic come from the base holder, and the horizontal image goes through
        // GlideUtil.loadImgWithSmallHorDef rather than the vertical loader.
        GlideUtil.loadImgWithSmallHorDef(context, woVideo.getHorizonImage(), ivPic);
        tvInfo.setText(woVideo.getDigest());
    }

}
