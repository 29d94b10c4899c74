/*
 * Text holder for a play-list episode entry. It works the same way as the anthology string holder,
 * except that its normal title color is mid grey instead of white. setAnthology decides whether
 * titles carry their 1-based episode number, and it must be set before binding. The three-argument
 * setData shows the trailer icon for prevue entries and colors the title by priority: playing
 * first, then trailer, then normal.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideoShort;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.ColorUtils;

import org.xutils.view.annotation.ViewInject;

public class AnthologyStringPlayListHolder extends BaseRecylerHolder<WoVideoShort> implements View.OnClickListener {
    @ViewInject(R.id.anthology_string_title)
    protected CustomFontTextView title;
    @ViewInject(R.id.anthology_string_trailer)
    protected ImageView trailer;
    protected final String baseTitle;
    protected final int playingColor;
    protected final int trailerColor;
    protected final int normalColor;
    public AnthologyStringPlayListHolder(Context context, View itemView) {
        super(context, itemView);
        itemView.setOnClickListener(this);
        // The format receives the 1-based episode number and then the title, in that order.
        baseTitle = context.getString(R.string.anthology_item_format);
        normalColor = ColorUtils.getColor(context, R.color.colorTitleMidGrey);
        playingColor = ColorUtils.getColor(context, R.color.colorRedMain);
        trailerColor = ColorUtils.getColor(context,R.color.colorSummaryGray);
    }

    /**
     * This defaults to false, so titles are shown unnumbered unless setAnthology(true) is called.
     */
    private boolean isAnthology;

    @Override
    public void setData(WoVideoShort data) {
        if (isAnthology) {
            // At position 0 the number passed is 1.
            title.setText(String.format(baseTitle,(getAdapterPosition() + 1),data.getTitle()));
        }else{
            title.setText(data.getTitle());
        }
    }

    @Override
    public void setData(WoVideoShort data, int pos, boolean isPlaying) {
        setData(data);
        int c = normalColor;
        // The trailer color only sets the starting value; the playing check below can still
        // replace it.
        if (data.isPrevue()){
            c = trailerColor;
            trailer.setVisibility(View.VISIBLE);
        }else{
            trailer.setVisibility(View.GONE);
        }
        if (isPlaying){
            c = playingColor;
        }
        // Skipping the call when the color is already the same avoids a needless text redraw.
        if (c != title.getCurrentTextColor()) {
            title.setTextColor(c);
        }
    }

    public AnthologyStringPlayListHolder setAnthology(boolean anthology) {
        isAnthology = anthology;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (internalClick != null){
            internalClick.onItemInternalClick(itemView,v,getAdapterPosition());
        }
    }
}
