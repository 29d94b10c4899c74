/*
 * Binds one live-channel row: the channel title, the current program prefixed by its hour string,
 * and a logo loaded through GlideUtil with a built-in fallback. The one-argument setData fills the
 * content. The three-argument overload first delegates to the base class, then recolors the title
 * and shows or hides the status label to mark the selected channel. A row click goes to the shared
 * internalClick listener with the holder's adapter position, and the chainable setters return this
 * holder so it can be configured in one expression.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.beans.WoProgramDates;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.widget.CustomEXImageView;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.DateUtils;
import com.torvevo.pandatv.utils.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 直播--频道
 */
public class LivingChannelHolder extends BaseRecylerHolder<WoChannel> implements View.OnClickListener {

    @ViewInject(R.id.item_living_img)
    private CustomEXImageView img;   //频道logo
    @ViewInject(R.id.item_living_title)
    private CustomFontTextView name;//频道名
    @ViewInject(R.id.item_living_program)
    private CustomFontTextView program;//节目名

    @ViewInject(R.id.item_living_status)
    private CustomFontTextView status;//选中时的播放状态

    /**
     * Both colors are resolved once per holder, so binding only swaps ints.
     */
    private final int colorSelector;
    private final int colorNormal;


    public LivingChannelHolder(Context context, View itemView) {
        super(context, itemView);
        itemView.setOnClickListener(this);

        this.colorSelector = ContextCompat.getColor(context, R.color.colorRedRemind);
        this.colorNormal = ContextCompat.getColor(context, R.color.colorTxGray);

    }

    @Override
    public void setData(WoChannel woChannel) {
        name.setText(woChannel.getTitle());
        String programStr = "";
        // The program line is shown only when both the hour string and the current program name
        // are non-empty. For example, hour string "H" and program "News" give "H News", but an
        // empty program gives "" rather than a half-filled line.
        String date = DateUtils.getDateHourString(DateUtils.getDataDate(woChannel));
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(woChannel.getCurrentProgram())) {
            programStr = date + " " + woChannel.getCurrentProgram();
        }
        program.setText(programStr);
        // With no image URL the default drawable is set explicitly, so a reused row does not keep
        // the previous channel's logo.
        if (!TextUtils.isEmpty(woChannel.getImage())) {
            GlideUtil.loadImgWithSmallHorDef(context, woChannel.getImage(), img);
        } else {
            img.setImageResource(R.drawable.default_icon_small);
        }
    }

    @Override
    public void setData(WoChannel woChannel, int i, boolean b) {
        super.setData(woChannel, i, b);
        // b is the selected flag: a red title and visible status for the selected row, and a gray
        // title with the status removed from layout (GONE) otherwise.
        if (b) {
            name.setTextColor(colorSelector);
            status.setVisibility(View.VISIBLE);
        } else {
            name.setTextColor(colorNormal);
            status.setVisibility(View.GONE);
        }
    }


    /**
     * Overridden only to narrow the return type so the setter can be chained after construction.
     */
    @Override
    public LivingChannelHolder setInternalClick(OnItemInternalClick internalClick) {
        super.setInternalClick(internalClick);
        return this;
    }


    @Override
    public LivingChannelHolder setInternalCheckChangedListener(OnItemInternalCheckChangedListener internalCheckChangedListener) {
        super.setInternalCheckChangedListener(internalCheckChangedListener);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the item view registers this listener, so v is always itemView here; nothing
        // happens until a listener has been set.
        if (internalClick != null) {
            internalClick.onItemInternalClick(itemView, v, getAdapterPosition());
        }
    }


    private void getNewRecentProgram(WoProgramDates programDates) {
        if (programDates != null && !programDates.isProgramsEmpty()) {
            List<WoProgram> woPrograms = programDates.getProgrammes();
            for (int i = 0; i < woPrograms.size(); i++) {
                WoProgram woProgram = woPrograms.get(i);
            }
        }
    }

    /**
     * Scans the channel's date groups in list order and stores the first one whose date is today
     * as the channel's current program dates, returning at once. When the list is null or empty,
     * or no entry matches, the channel is left unchanged.
     */
    private void getNewCurrentProgramDates(WoChannel woChannel) {
        if (woChannel != null && !woChannel.isProgramDateListEmpty()) {
            List<WoProgramDates> woProgramDateses = woChannel.getProgramList();
            for (int i = 0; i < woProgramDateses.size(); i++) {
                WoProgramDates woProgramDates = woProgramDateses.get(i);
                if (DateUtils.isCurrentDate(DateUtils.getDataDate(woProgramDates))) {
                    woChannel.setCurrentProgramDates(woProgramDates);
                    return;
                }
            }
        }
    }

}
