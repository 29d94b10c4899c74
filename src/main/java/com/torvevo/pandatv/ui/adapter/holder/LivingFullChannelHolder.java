/*
 * Binds one row of the full-screen channel list: the title plus the current program name. When
 * selected, both texts turn red and a playing icon appears; otherwise the text is white and the
 * icon is gone. A row click is forwarded to internalClick with the adapter position and is ignored
 * when no listener is set.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.ColorUtils;

import org.xutils.view.annotation.ViewInject;

public class LivingFullChannelHolder extends com.torvevo.pandatv.ui.adapter.holder.BaseRecylerHolder<WoChannel> {
    @ViewInject(R.id.item_full_channel_name)
    protected CustomFontTextView title;
    @ViewInject(R.id.item_full_channel_program)
    protected CustomFontTextView progrom;

    @ViewInject(R.id.item_full_station_playing)
    protected ImageView playing;

    private final int selectTxColor;
    private final int normalTxColor;

    public LivingFullChannelHolder(Context context, View itemView) {
        super(context, itemView);
        // The listener is installed once, but it reads internalClick at click time, so a listener
        // assigned after construction still receives clicks.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (internalClick != null)
                    internalClick.onItemInternalClick(itemView, v, getAdapterPosition());
            }
        });
        // Colors are resolved once here so selection changes only swap stored ints.
        this.selectTxColor = ColorUtils.getColor(context, R.color.colorRedMain);
        this.normalTxColor = ColorUtils.getColor(context, R.color.white);
    }

    @Override
    public void setData(WoChannel woChannel) {
        title.setText(woChannel.getTitle());
        String programStr = "";
        // A missing program name becomes "", so a reused row clears the previous channel's text.
        if (!TextUtils.isEmpty(woChannel.getCurrentProgram()))
            programStr = woChannel.getCurrentProgram();
        progrom.setText(programStr);
    }

    @Override
    public void setData(WoChannel woChannel, int i, boolean b) {
        super.setData(woChannel, i, b);
        if (b) {
            title.setTextColor(selectTxColor);
            progrom.setTextColor(selectTxColor);
            playing.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(normalTxColor);
            progrom.setTextColor(normalTxColor);
            playing.setVisibility(View.GONE);
        }
    }

}
