/*
 * Binds one row of the live program schedule: the hour string and the title, with playing, on-air
 * and past states. The three-argument setData marks the playing program with an icon, a label, red
 * text and status 1; otherwise it shows a hollow circle and hides the label. setOnAir and
 * setTimeAgo recolor the texts and write status 0, or -1 or 2, into the program. The unselected
 * branch of setData does not reset text colors, so an unselected row's colors come from those two
 * methods or remain from an earlier binding.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.DateUtils;

import org.xutils.view.annotation.ViewInject;

public class LivingProgramHolder extends BaseRecylerHolder<WoProgram> implements View.OnClickListener {
    @ViewInject(R.id.item_programs_time)
    private CustomFontTextView time;
    @ViewInject(R.id.item_programs_title)
    private CustomFontTextView title;
    @ViewInject(R.id.item_programs_status)
    private CustomFontTextView status;

    @ViewInject(R.id.item_programs_icon)
    private ImageView icon;

    private final int commonColor;
    private final int agoColor;
    private final int playingColor;

    public LivingProgramHolder(Context context, View itemView) {
        super(context, itemView);
        itemView.setOnClickListener(this);
        // Three colors are resolved once: normal, past, and the red shared by the playing and
        // on-air states.
        this.commonColor = ContextCompat.getColor(context, R.color.colorTitleMidGrey);
        this.agoColor = ContextCompat.getColor(context, R.color.colorTxGray99);
        this.playingColor = ContextCompat.getColor(context, R.color.colorRedRemind);

    }


    @Override
    public void onClick(View v) {
        if (null != internalClick)
            internalClick.onItemInternalClick(itemView, v, getAdapterPosition());
    }


    @Override
    public void setData(WoProgram woProgram) {
        title.setText(woProgram.getTitle());
        time.setText(DateUtils.getDateHourString(DateUtils.getDataDate(woProgram)));
    }

    @Override
    public void setData(WoProgram woProgram, int arg1, boolean isRemind) {
        super.setData(woProgram, arg1, isRemind);
        // isRemind selects the playing state; its status value 1 differs from the 0 that setOnAir
        // writes, although both use the same red text.
        if (isRemind) {
            icon.setImageResource(R.drawable.icon_living_playing_program);
            status.setText(R.string.playing);
            status.setVisibility(View.VISIBLE);
            time.setTextColor(playingColor);
            title.setTextColor(playingColor);
            woProgram.setTimeStatus(1);
        } else {
            icon.setImageResource(R.drawable.living_circle_hollow);
            status.setVisibility(View.GONE);
        }
    }

    /**
     * showHint true grays the time and title as past and writes -1; false restores the normal
     * color and writes 2.
     */
    public void setTimeAgo(WoProgram program, boolean showHint) {
        if (showHint) {
            time.setTextColor(agoColor);
            title.setTextColor(agoColor);
            program.setTimeStatus(-1);
        } else {
            time.setTextColor(commonColor);
            title.setTextColor(commonColor);

            program.setTimeStatus(2);
        }

    }

    /**
     * No effect when showHint is false. When true, it uses the solid circle and the on-air label
     * in red and writes status 0.
     */
    public void setOnAir(WoProgram woProgram, boolean showHint) {
        if (showHint) {
            status.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.living_circle_solid);
            status.setText(R.string.on_air);
            time.setTextColor(playingColor);
            title.setTextColor(playingColor);
            woProgram.setTimeStatus(0);
        }
    }

}
