/*
 * Header row of a home section, with a search entry and an "all" link that appears only when the
 * bound HomeItem enables its filter. Both click handlers are wired through xUtils @Event
 * injection. The all link reads the HomeItem from its own tag, which setData writes, and opens the
 * full video list for that item's column.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.ui.activity.AllVideosActivity;
import com.torvevo.pandatv.ui.activity.SearchActivity;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomeHeaderHolder extends BaseAbsHomeHolder {

	@ViewInject(R.id.item_home_header_all)
	protected CustomFontTextView all;
	public HomeHeaderHolder(Context context, View itemView) {
		super(context, itemView);
		// Falls back to a direct view lookup when injection left the field unset.
		if(all == null) {
			all = (CustomFontTextView) itemView.findViewById(R.id.item_home_header_all);
		}
	}
	
	@Override
	public void setData(HomeItem spans) {
		// The tag is how the item reaches allClick, since the click handler has no other reference
		// to it.
		all.setTag(R.id.adapter_item_data_key, spans);
		all.setVisibility(spans.isShowFilter() ? View.VISIBLE : View.GONE);
		
	}

	/**
	 * Empty: this holder binds through setData instead.
	 */
	@Override
	public void setDatas(HomeItem spans) {
	}

	@Override
	protected boolean isValued(HomeItem spans) {
		// The header is treated as valid for every item.
		return true;
	}
	
	/**
	 * 搜索
	 */
	@Event(R.id.item_home_header_search)
	private void searchClick(View v) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}
	@Event(R.id.item_home_header_all)
	private void allClick(View v) {
		HomeItem spans = (HomeItem) v.getTag(R.id.adapter_item_data_key);
		Intent intent = new Intent(context, AllVideosActivity.class);
		intent.putExtra("columnId", spans.getColumnId());
		context.startActivity(intent);
	}


}
