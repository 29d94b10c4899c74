/*
 * Binds a section header on the home page: the group name, an optional "more" link on the right
 * and an optional secondary "change" link. setDatas tags both links with the HomeItem so the
 * shared click handler can tell a history section from any other. A history section opens
 * HistoriesActivity for a result; any other section is passed to the listener given through
 * setTitleClickListener. setRight picks the right-hand label from the group's tag.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoClassify;
import com.torvevo.pandatv.ui.activity.HistoriesActivity;
import com.torvevo.pandatv.ui.util.OnTitleClickListener;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 标题的holder
 */
public class HomeTitleHolder extends BaseAbsHomeHolder {
    @ViewInject(R.id.home_title_title)
    protected CustomFontTextView title;
    @ViewInject(R.id.home_title_right)
    protected CustomFontTextView right;
    @ViewInject(R.id.home_title_divider_right)
    private View dividerRight;
    @ViewInject(R.id.home_title_lay_right_secondary)
    protected ViewGroup lay_change;
    @ViewInject(R.id.home_title_right_secondary)
    private CustomFontTextView change;

    //默认的内容
    private final String defStr;

    private OnTitleClickListener titleClickListener;

    public HomeTitleHolder(Context context, View itemView) {
        super(context, itemView);
        // Fallback label for the right link, read once from resources.
        defStr = itemView.getContext().getString(R.string.more);
    }

    @Override
    public void setDatas(HomeItem homeItem) {
        WoClassify wc = homeItem.getGroup();
        right.setTag(R.id.adapter_item_data_key,homeItem);
        change.setTag(R.id.adapter_item_data_key,homeItem);
        title.setText(wc.getName());
        //更多右侧显示控制
        if(wc.getType() <= 0){
            if(homeItem.isHistory()){
                right.setVisibility(View.VISIBLE);
                setRight(wc);
            }else{
                right.setVisibility(View.GONE);
            }
        }else{
            right.setVisibility(View.VISIBLE);
            setRight(wc);
        }
        if(wc.isShowChange()){
            change.setVisibility(View.VISIBLE);
            // The divider copies the right link's visibility, so it appears only when both links
            // are shown.
            dividerRight.setVisibility(right.getVisibility());
        }else{
            change.setVisibility(View.GONE);
            dividerRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isValued(HomeItem homeItem) {
        // A history section counts as valid even when its group has no child items.
        return homeItem.getGroup() != null && (homeItem.isHistory() || homeItem.getGroup().getChildItemCount() >0 );
    }

    @Event(value = {R.id.home_title_right_secondary,R.id.home_title_right})
    private void click(View view) {
        HomeItem hi = (HomeItem)view.getTag(R.id.adapter_item_data_key);
        if(hi != null && hi.isHistory()){
            Intent intent = new Intent(context, HistoriesActivity.class);
            ((Activity)context).startActivityForResult(intent, HistoriesActivity.REQUEST_CODE);
        }
        else if(titleClickListener != null){
            // The listener receives the clicked link, the whole row and the adapter position.
            titleClickListener.onTitleClickListener(view,itemView,getAdapterPosition());
        }
    }

    private void setRight(WoClassify wc) {
        String str = wc.getTag();
        // An empty or digits-only tag such as "12" becomes the default label; a tag such as "All"
        // is shown as "All>".
        if(TextUtils.isEmpty(str) || str.matches("\\d+")){
            str = defStr;
        }
        right.setText(str + ">");
    }

    public HomeTitleHolder setTitleClickListener(OnTitleClickListener titleClickListener) {
        // Returns this so the listener can be set in a chain right after construction.
        this.titleClickListener = titleClickListener;
        return this;
    }
}
