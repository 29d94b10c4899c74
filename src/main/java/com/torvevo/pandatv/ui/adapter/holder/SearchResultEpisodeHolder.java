/*
 * Binds a series search result: poster, title, actors, intro, a category-region-year line, an
 * optional update note, a play button and a row of episode buttons. setData tags the item view
 * with the video and installs fresh listeners on every bind, so each click captures the video from
 * the latest binding. Every action opens OnDemandPlayActivity with an id, a video type and
 * sometimes an sid extra. The play button uses the video's own type; the episode buttons always
 * use type 1.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.utils.DensityUtil;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ViewInject;

public class SearchResultEpisodeHolder extends BaseSearchReultHolder{

    @ViewInject(R.id.iv_search_result_tv)
    private ImageView ivPic;
    @ViewInject(R.id.tv_search_result_tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_search_result_tv_update)
    private TextView tvUpdate;
    @ViewInject(R.id.tv_search_result_tv_info)
    private TextView tvInfo;
    @ViewInject(R.id.tv_search_result_tv_type)
    private TextView tvType;
    @ViewInject(R.id.tv_search_result_tv_actor)
    private TextView tvActor;
    @ViewInject(R.id.ll_search_result_tv_index)
    private LinearLayout llNumber;
    @ViewInject(R.id.tv_search_result_tv_play)
    private TextView tvPlay;
    public SearchResultEpisodeHolder(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    public void setData(final WoVideo woVideo) {
        JLog.e("ll length="+llNumber.getWidth()+"  mw="+llNumber.getMeasuredWidth()+"  v="+llNumber.getVisibility());
        // The video is stored under adapter_item_data_key so code that holds only the view can
        // recover the bound video.
        itemView.setTag(R.id.adapter_item_data_key, woVideo);
        GlideUtil.loadImgWithSmallVert(context, woVideo.getImage(), ivPic);
        tvActor.setText(woVideo.getActors());
        tvInfo.setText(woVideo.getIntro());
        tvName.setText(woVideo.getTitle());
        tvType.setText(woVideo.getCatagory() + " " + woVideo.getRegion() + " " + woVideo.getYear());
        // An empty update note removes the line from layout so it takes no space.
        if (TextUtils.isEmpty(woVideo.getUpdateInfo())) {
            tvUpdate.setVisibility(View.GONE);
        } else {
            tvUpdate.setVisibility(View.VISIBLE);
            tvUpdate.setText(woVideo.getUpdateInfo());
        }
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OnDemandPlayActivity.class);
                intent.putExtra("ex_play__id", woVideo.getId());
                intent.putExtra("ex_video__type", woVideo.getVideoType());
                // The sid extra is added only when the value is non-empty, so the activity sees it
                // as absent rather than empty.
                if (!TextUtils.isEmpty(woVideo.getSId())) {
                    intent.putExtra("ex_play_sid", woVideo.getSId());
                }
                context.startActivity(intent);
            }
        });

        // A null or empty episode list hides the whole button row.
        if (woVideo.getVideosEpisode() != null && woVideo.getVideosEpisode().size() > 0) {
            llNumber.setVisibility(View.VISIBLE);
            // Cleared first because the holder is reused; without this, each bind would append
            // buttons after the previous ones.
            llNumber.removeAllViews();
            for (int i = 0; i < woVideo.getVideosEpisode().size(); i++) {
                final WoVideo.VideosEpisode video = woVideo.getVideosEpisode().get(i);
                // at most four episode buttons plus one "more" button
                if (i <= 4) {
                    // Inflated with no parent, so the 59 x 46 dp size is given explicitly through
                    // these LayoutParams.
                    View v = LayoutInflater.from(context).inflate(R.layout.item_search_result_episode_num, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 59), DensityUtil.dip2px(context, 46));
                    TextView tvNum = (TextView) v.findViewById(R.id.tv_search_result_index);
                    // Seven episodes produce four numbered buttons plus "more" at index 4, and the
                    // loop breaks at index 5. Exactly five episodes give four numbered buttons
                    // with "more" in place of the fifth, and three give three buttons with no
                    // "more".
                    if (i < 4) {
                        // Only numbered buttons get the 13 dp right gap; the "more" button has
                        // none.
                        params.rightMargin = DensityUtil.dip2px(context, 13);
                        tvNum.setText(String.valueOf(video.getSort()));
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, OnDemandPlayActivity.class);
                                // Opens the episode by its own id as type 1, passing the series id
                                // as the sid.
                                intent.putExtra("ex_play__id", video.getId());
                                intent.putExtra("ex_video__type", 1);
                                intent.putExtra("ex_play_sid", woVideo.getId());
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        tvNum.setText("更多");
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // "More" opens the series itself by its id as type 1, with no sid.
                                Intent intent = new Intent(context, OnDemandPlayActivity.class);
                                intent.putExtra("ex_play__id", woVideo.getId());
                                intent.putExtra("ex_video__type", 1);
                                context.startActivity(intent);
                            }
                        });
                    }
                    v.setLayoutParams(params);
                    llNumber.addView(v);
                } else {
                    break;
                }
            }
        } else {
            llNumber.setVisibility(View.GONE);
        }
    }
}
