/*
 * Shows up to two watch-history entries on the home page, each in its own layout with a title and
 * time, and opens OnDemandPlayActivity for the entry tapped. setDatas stores each WoHistory as a
 * tag on its layout. layClick, wired through xUtils @Event, reads that tag back to build the play
 * intent.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomeHistoryHolder extends BaseAbsHomeHolder implements View.OnClickListener{

	@ViewInject(R.id.home_history_lay1)
	protected ViewGroup lay1;
	@ViewInject(R.id.home_history_lay2)
	protected ViewGroup lay2;
	@ViewInject(R.id.home_history_title1)
	protected CustomFontTextView title1;
	@ViewInject(R.id.home_history_title2)
	protected CustomFontTextView title2;
	@ViewInject(R.id.home_history_time1)
	protected CustomFontTextView time1;
	@ViewInject(R.id.home_history_time2)
	protected CustomFontTextView time2;
	private WoHistory temp;
	
	public HomeHistoryHolder(Context context, View itemView) {
		super(context, itemView);
	}
	
	@Override
	protected void setDatas(HomeItem data) {

		List<WoHistory> whs = data.getHistories();
		
		// The first entry is read without a size check; isValued below returns false for a null or
		// empty list.
		WoHistory wh = whs.get(0);
		lay1.setTag(R.id.adapter_item_data_key, wh);
		title1.setText(wh.getTitle());
		time1.setText(wh.getTime());
		
		// With one entry the second row is hidden. Entries beyond the second are never shown.
		if(whs.size() == 1) {
			lay2.setVisibility(View.GONE);
		} else {
			lay2.setVisibility(View.VISIBLE);
			WoHistory wh1 = whs.get(1);
			lay2.setTag(R.id.adapter_item_data_key, wh1);
			title2.setText(wh1.getTitle());
			time2.setText(wh1.getTime());
		}
	}
	
	
	@Event({R.id.home_history_lay1,R.id.home_history_lay2})
	private void layClick(View v) {
		WoHistory wh = (WoHistory) v.getTag(R.id.adapter_item_data_key);
		
		Intent intent = new Intent(context, OnDemandPlayActivity.class);
		intent.putExtra("ex_play__id", wh.getId());
		intent.putExtra("ex_video__type", wh.getVideoType());
		// The sId extra is added only when it is non-empty, so the play screen receives it only
		// for entries that have one.
		if(!TextUtils.isEmpty(wh.getSId())){
			intent.putExtra("ex_play_sid",wh.getSId());
		}
        context.startActivity(intent);
	}

	@Override
	protected boolean isValued(HomeItem data) {
		return data.getHistories() !=null && data.getHistories().size() > 0;
	}


	@Override
	public void onClick(View v) {
		// Reports the click with the adapter position, and only when an internal click listener is
		// set.
		if(internalClick != null) {
			internalClick.onItemInternalClick(itemView, v, getAdapterPosition());
		}
		
	}

}
