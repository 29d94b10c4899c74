/*
 * Base holder for home feed items. setData shows the row only when the subclass's isValued accepts
 * the item, and then leaves the filling to setDatas. A rejected item hides the row and logs its
 * position.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.beans.HomeItem;

public abstract class BaseAbsHomeHolder extends BaseRecylerHolder<HomeItem> {
    public BaseAbsHomeHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void setData(HomeItem data) {
        if (isValued(data)) {
            itemView.setVisibility(View.VISIBLE);
            // The row is made visible again before filling, because a reused holder may have been
            // hidden by an earlier invalid item.
            setDatas(data);
        }else{

            JLog.e("un valued item pos="+getAdapterPosition() +"  holder::"+this+"\n"+itemView.getParent());
            // GONE also removes the row's space from the layout, not just its content.
            itemView.setVisibility(View.GONE);
        }
    }
    protected abstract boolean isValued(HomeItem data);//是否有效显示，是则显示itemView，否则隐藏

    protected abstract void setDatas(HomeItem data);
}
