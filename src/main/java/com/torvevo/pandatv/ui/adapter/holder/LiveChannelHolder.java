/*
 * Binds one channel in the live-TV channel list: its title, thumbnail, current-program line and a
 * collect checkbox. Row clicks and checkbox changes are forwarded, with the adapter position, to
 * listeners held by the base holder. The setter overrides only narrow the return type so calls can
 * be chained. Two private helpers walk a channel's program dates and the programs under a date.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.beans.WoProgramDates;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.widget.CustomCheckBox;
import com.torvevo.pandatv.ui.widget.CustomEXImageView;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.DateUtils;
import com.torvevo.pandatv.utils.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 直播界面的频道列表
 */

public class LiveChannelHolder extends BaseRecylerHolder<WoChannel> implements View.OnClickListener {
    @ViewInject(R.id.item_live_title)
    private CustomFontTextView name;
    @ViewInject(R.id.item_live_program)
    private CustomFontTextView program;
    @ViewInject(R.id.item_live_collect)
    private CustomCheckBox collect;

    @ViewInject(R.id.item_live_img)
    private CustomEXImageView img;

    public LiveChannelHolder(Context context, View itemView) {
        super(context, itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void setData(WoChannel woChannel) {
        name.setText(woChannel.getTitle());
        // Starts empty so a channel lacking a date or current program gets its line cleared rather
        // than keeping a recycled row's text.
        String str = "";

        // An empty image URL shows the local small default icon instead of going through Glide.
        if(!TextUtils.isEmpty(woChannel.getImage())){
            GlideUtil.loadImgWithSmallHorDef(context, woChannel.getImage(), img);
        }else{
            img.setImageResource(R.drawable.default_icon_small);
        }

        String date = DateUtils.getDateHourString(DateUtils.getDataDate(woChannel));

        // The line reads as the hour string, a space, then the program name, and only when both
        // parts are non-empty.
        if(!TextUtils.isEmpty(date)
                && !TextUtils.isEmpty(woChannel.getCurrentProgram())){
            str += date +" " + woChannel.getCurrentProgram();
        }
        program.setText(str);
        collect.setChecked(woChannel.haseCollected(), false);
    }

    @Event(type = CompoundButton.OnCheckedChangeListener.class,value = R.id.item_live_collect)
    private void collectChange(CompoundButton button, boolean b){
        JLog.e("pos:"+getAdapterPosition()+ "  checked changed:" + b);
        if(internalCheckChangedListener != null){
            // Passes the row, the checkbox, the position and the new checked state.
            internalCheckChangedListener.onItemInternalCheckedChanged(itemView,button,getAdapterPosition(),b);
        }
    }

    @Override
    public LiveChannelHolder setInternalClick(OnItemInternalClick internalClick) {
        super.setInternalClick(internalClick);
        return this;
    }

    @Override
    public LiveChannelHolder setInternalCheckChangedListener(OnItemInternalCheckChangedListener internalCheckChangedListener) {
        // Only narrows the return type for chaining; storage stays in the base holder.
        super.setInternalCheckChangedListener(internalCheckChangedListener);
        return this;
    }

    @Override
    public void onClick(View view) {
        if(internalClick != null){
            internalClick.onItemInternalClick(itemView,view,getAdapterPosition());
        }
    }

    /**
     * 遍历节目日期下的节目
     * @param programDates
     */
    private void getNewRecentProgram(WoProgramDates programDates) {
        if(programDates == null || programDates.isProgramsEmpty()){
            return;
        }
        List<WoProgram> list = programDates.getProgrammes();
        for(int i = 0;i < list.size(); i++){
            WoProgram program = list.get(i);
        }
    }

    /**
     * 获取新的当前的date节目对象
     */
    private void getNewCurrentProgramDates(WoChannel channel) {
        if(channel == null || channel.isProgramDateListEmpty()){
            return ;
        }
        // The first date entry that matches today becomes the channel's current program dates and
        // the loop stops; if none matches, the channel is left unchanged.
        List<WoProgramDates> list = channel.getProgramList();
        for(int i = 0;i < list.size(); i++){
            WoProgramDates wpd = list.get(i);
            if(DateUtils.isCurrentDate(DateUtils.getDataDate(wpd))){
                channel.setCurrentProgramDates(wpd);
                return;
            }
        }

    }
}
