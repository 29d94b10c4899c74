/*
 * Binds one station name in the full-screen station list and keeps its highlight directly on the
 * views. A click first notifies holderClick with this holder. It then notifies internalClick with
 * the item view and, only when internalClick is set, applies the highlight through onHolderSelect.
 * onHolderUnSelect restores the transparent background and white text unless its two positions are
 * equal. setData only sets the name, so the highlight is driven entirely by these select
 * callbacks.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.ui.util.IHolderClick;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.ColorUtils;

import org.xutils.view.annotation.ViewInject;

public class LivingFullStationHolder extends BaseRecylerHolder<WoStation> {
    @ViewInject(R.id.item_full_station_name)
    private CustomFontTextView name;

    private final int selectBgColor;
    private final int selectTxColor;
    private final int normalBgColor;
    private final int normalTxColor;

    public LivingFullStationHolder(Context context, View itemView) {
        super(context, itemView);
        // Four colors are resolved once: a translucent background with red text for the selected
        // state, and a transparent background with white text for the normal state.
        this.selectBgColor = ColorUtils.getColor(context, R.color.colorWhiteTrans18);
        this.selectTxColor = ColorUtils.getColor(context, R.color.colorRedMain);
        this.normalBgColor = ColorUtils.getColor(context, R.color.transparent);
        this.normalTxColor = ColorUtils.getColor(context, R.color.white);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two listeners are optional and independent; either may be null without
                // affecting the other.
                if (holderClick != null)
                    holderClick.onHolderClick(LivingFullStationHolder.this, getAdapterPosition());
                if (internalClick != null) {
                    // The item view is passed as both the row and the clicked view because the
                    // whole row is the click target.
                    internalClick.onItemInternalClick(itemView, itemView, getAdapterPosition());
                    JLog.e("will call holder select");
                    // The highlight is applied after the internal listener has run, and is skipped
                    // entirely when only holderClick is set.
                    onHolderSelect();
                }
            }
        });
    }

    @Override
    public void setData(WoStation woStation) {
        name.setText(woStation.getStationName());
    }

    @Override
    public void setData(WoStation woStation, int i, boolean b) {
        super.setData(woStation, i, b);
    }

    @Override
    public void onHolderSelect() {
        JLog.e("holder select " + getAdapterPosition());
        itemView.setBackgroundColor(selectBgColor);
        name.setTextColor(selectTxColor);
    }

    @Override
    public void onHolderUnSelect(int unSelectPosition, int selectPosition) {
        JLog.e("pos="+selectPosition+" spos="+unSelectPosition);
        // Equal positions mean the row being cleared is the one just selected. For example,
        // unselect 3 with select 3 leaves row 3 highlighted, while unselect 3 with select 5 resets
        // it.
        if (unSelectPosition!=selectPosition){
            itemView.setBackgroundColor(normalBgColor);
            name.setTextColor(normalTxColor);
        }

    }

    @Override
    public LivingFullStationHolder setInternalClick(OnItemInternalClick internalClick) {
        super.setInternalClick(internalClick);
        return this;
    }

    /**
     * Overridden only to narrow the return type so both setters can be chained.
     */
    @Override
    public LivingFullStationHolder setHolderClick(IHolderClick holderClick) {
        super.setHolderClick(holderClick);
        return this;
    }
}
