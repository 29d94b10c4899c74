/*
 * Shows one topic channel as an image and a title, and opens TopicDetailActivity when the row is
 * clicked. setData keeps the channel in a field so onClick can pass its integer id and title as
 * extras.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.ui.activity.TopicDetailActivity;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ViewInject;

public class HomeTopicHolder extends BaseRecylerHolder<WoChannel>implements View.OnClickListener{
    @ViewInject(R.id.item_home_img)
    protected ImageView img;

    @ViewInject(R.id.home_title)
    protected CustomFontTextView title;

    protected String ta = "hor";

    private WoChannel channelTemp;
    public HomeTopicHolder(Context context, View itemView) {
        super(context, itemView);
        itemView.setOnClickListener(this);
    }


    @Override
    public void setData(WoChannel woChannel) {
        // Kept for onClick; until setData has run, a click does nothing.
        channelTemp = woChannel;
        GlideUtil.loadImgWithSmallHorDef(context, woChannel.getImage(), img);
        title.setText(woChannel.getTitle());
    }

    @Override
    public void onClick(View view) {
        if(channelTemp != null){
            Intent intent = new Intent(context, TopicDetailActivity.class);
            // The extras "ex_data_int" and "ex_title" carry the channel id and title to the detail
            // screen.
            intent.putExtra("ex_data_int",channelTemp.getIntegerId());
            intent.putExtra("ex_title",channelTemp.getTitle());
            context.startActivity(intent);
        }
    }
}
