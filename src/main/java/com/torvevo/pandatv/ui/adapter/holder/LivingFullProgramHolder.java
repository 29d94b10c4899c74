/*
 * Binds one program row of the full-screen program list. setData fills the title and, given the
 * selected flag, shows the playing label and icon with a red title. setOnAir marks an airing
 * program with the on-air label. setTimeAgo changes no view and only writes a time status into the
 * program object. The status values written here, -1, 0 and 2, are stored on the WoProgram itself.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.ColorUtils;

import org.xutils.view.annotation.ViewInject;

public class LivingFullProgramHolder extends BaseRecylerHolder<WoProgram> {
    @ViewInject(R.id.item_full_channel_name)
    protected CustomFontTextView title;
    @ViewInject(R.id.item_full_channel_program)
    protected CustomFontTextView state;
    @ViewInject(R.id.item_full_station_playing)
    protected ImageView playing;
    private final int selectTxColor;
    private final int normalTxColor;

    public LivingFullProgramHolder(Context context, View itemView) {
        super(context, itemView);
        this.selectTxColor = ColorUtils.getColor(context, R.color.colorRedMain);
        this.normalTxColor = ColorUtils.getColor(context, R.color.white);
        // The state label always uses the select color, set once here; later code changes only its
        // text and visibility.
        state.setTextColor(selectTxColor);
        playing.setImageResource(R.drawable.icon_full_playing);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (internalClick != null)
                    internalClick.onItemInternalClick(itemView, v, getAdapterPosition());
            }
        });
    }

    @Override
    public void setData(WoProgram woChannel) {
        this.title.setText(woChannel.getTitle());
    }

    @Override
    public void setData(WoProgram woChannel, int i, boolean b) {
        super.setData(woChannel, i, b);
        // b is the selected flag. The label text is set to playing on every selected bind, because
        // setOnAir may have replaced it with the on-air text.
        if (b) {
            title.setTextColor(selectTxColor);
            state.setVisibility(View.VISIBLE);
            playing.setVisibility(View.VISIBLE);
            state.setText(R.string.playing);
        } else {
            title.setTextColor(normalTxColor);
            state.setVisibility(View.GONE);
            playing.setVisibility(View.GONE);

        }
    }


    /**
     * showHint true writes -1 and false writes 2; no view is touched.
     */
    public void setTimeAgo(WoProgram woProgram, boolean showHint) {
        if (showHint) {
            woProgram.setTimeStatus(-1);
        } else {
            woProgram.setTimeStatus(2);
        }
    }


    /**
     * Does nothing when showHint is false. When it is true, the playing icon follows isPlaying
     * independently of setData's flag, so a later setData call with false hides the icon and label
     * again.
     */
    public void setOnAir(WoProgram woProgram, boolean showHint, boolean isPlaying) {
        if (showHint) {
            state.setVisibility(View.VISIBLE);
            state.setText(R.string.on_air);
            title.setTextColor(selectTxColor);
            woProgram.setTimeStatus(0);
            if (isPlaying)
                playing.setVisibility(View.VISIBLE);
            else
                playing.setVisibility(View.GONE);
        }
    }


}
