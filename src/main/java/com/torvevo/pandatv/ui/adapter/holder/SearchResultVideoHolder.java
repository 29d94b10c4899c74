/*
 * Binds a single-video search result: thumbnail, title, actors, an optional tag and a
 * category-region-year line. setData stores the video as the item view's tag. The click listener,
 * installed once in the constructor, reads that tag at click time and opens OnDemandPlayActivity
 * for the video bound last, always with video type 0.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ViewInject;

public class SearchResultVideoHolder extends BaseSearchReultHolder {

    @ViewInject(R.id.iv_search_result_video)
    private ImageView ivPic;
    @ViewInject(R.id.tv_search_result_video_name)
    private TextView tvTitle;
    @ViewInject(R.id.tv_search_result_video_actor)
    private TextView tvActor;
    @ViewInject(R.id.tv_search_result_video_type)
    private TextView tvType;
    @ViewInject(R.id.tv_search_result_tag)
    private TextView tvTag;

    public SearchResultVideoHolder(final Context context, View itemView) {
        super(context, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null until setData has run, and in that case the click is ignored.
                WoVideo woVideo = (WoVideo) itemView.getTag(R.id.adapter_item_data_key);
                if (woVideo != null) {
                    Intent intent = new Intent(context, OnDemandPlayActivity.class);
                    intent.putExtra("ex_play__id", woVideo.getId());
                    intent.putExtra("ex_video__type", 0);
                    if (!TextUtils.isEmpty(woVideo.getSId())) {
                        // The sid extra is added only when non-empty, so the activity sees it as
                        // absent rather than empty.
                        intent.putExtra("ex_play_sid", woVideo.getSId());
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setData(WoVideo woVideo) {
        itemView.setTag(R.id.adapter_item_data_key, woVideo);
        GlideUtil.loadImgWithSmallHorDef(context, woVideo.getImage(), ivPic);
        tvActor.setText(woVideo.getActors());
        // An empty tag hides the label, so a reused row does not show the previous video's tag.
        if (TextUtils.isEmpty(woVideo.getTag())) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setText(woVideo.getTag());
            tvTag.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(woVideo.getTitle());
        tvType.setText(woVideo.getCatagory() + " " + woVideo.getRegion() + " " + woVideo.getYear());
    }
}
