/*
 * RecyclerView adapter for a list of short videos, where one adapter-wide view type picks the row
 * layout and holder for every row. Selection is always on, so the base class binds each row with
 * isSelected, which matches the video id against selectedId. Every holder gets the adapter's
 * internal-click listener. String-style rows also receive the isAnthology flag before the base
 * binding runs.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideoShort;
import com.torvevo.pandatv.ui.adapter.holder.AnthologyListHolder;
import com.torvevo.pandatv.ui.adapter.holder.AnthologyNumHolder;
import com.torvevo.pandatv.ui.adapter.holder.AnthologyStringHolder;
import com.torvevo.pandatv.ui.adapter.holder.AnthologyStringPlayListHolder;
import com.torvevo.pandatv.ui.adapter.holder.BaseRecylerHolder;

import java.util.List;

public class AnthologyAdapter extends BaseHolderAbsAdapter<WoVideoShort, BaseRecylerHolder<WoVideoShort>> {
	/**
	 * Row styles; setViewType picks one and it then applies to every position.
	 */
	public static final int VIEWTYPE_NUM =0;
	public static final int VIEWTYPE_LIST_HOR=1;
	public static final int VIEWTYPE_LIST_VER=2;
	public static final int VIEWTYPE_STRING=3;
	public static final int VIEWTYPE_STRING_PLAYLIST=4;
	private boolean isAnthology;
	private boolean isPlaylist;

	private int viewType = VIEWTYPE_NUM;
	private String selectedId;
	public AnthologyAdapter(Context context, List<WoVideoShort> list) {
		super(context, list);
		// Makes the base bind call the four-argument setData with the result of isSelected.
		this.canSelector = true;
	}
	
	@Override
	public BaseRecylerHolder<WoVideoShort> onCreateViewHolder(ViewGroup parent, int type) {
		BaseRecylerHolder<WoVideoShort> vh;
		View v;
		// Each style has its own layout; both list styles share AnthologyListHolder and differ
		// only in layout.
		switch (type) {
		case VIEWTYPE_LIST_HOR:
			v= LayoutInflater.from(context).inflate(R.layout.item_anthology_list, parent, false);
			vh=new AnthologyListHolder(context, v);
			break;
		case VIEWTYPE_LIST_VER:
			v= LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
			vh=new AnthologyListHolder(context, v);
			break;
		case VIEWTYPE_STRING:
			v = LayoutInflater.from(context).inflate(R.layout.item_anthology_string_full, parent, false);
			vh = new AnthologyStringHolder(context,v);
			break;
		case VIEWTYPE_STRING_PLAYLIST:
			v = LayoutInflater.from(context).inflate(R.layout.item_anthology_string, parent, false);
			vh=new AnthologyStringPlayListHolder(context, v);
			break;
		case VIEWTYPE_NUM:
		// Any unknown type falls back to the numbered layout.
		default:
			v= LayoutInflater.from(context).inflate(R.layout.item_anthology_num, parent, false);
			vh=new AnthologyNumHolder(context, v);
			break;
		}
		// Routes clicks on child views of the row to whatever listener the base adapter holds at
		// creation time.
		vh.setInternalClick(itemInternalClick);
		return vh;
	}
	
	@Override
	public void onBindViewHolder(BaseRecylerHolder<WoVideoShort> holder, int position) {
		// Set before super.onBindViewHolder so the flag is in place when the holder receives its
		// data.
		if(holder instanceof AnthologyStringHolder){
			((AnthologyStringHolder) holder).setAnthology(isAnthology);
		}
		
		super.onBindViewHolder(holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports the same type, so all rows are rebuilt together when the style
		// changes.
		return viewType;
	}

	public void setViewType(int viewType) {
		// Only a real change refreshes the list; setting the same style again does nothing.
		boolean change = viewType != this.viewType;
		this.viewType = viewType;
		if(change){
			notifyDataSetChanged();
		}
	}
	
	public int getViewType(){
		return viewType;
	}

	/**
	 * Does not refresh the list; call notifyDataSetChanged or setData afterwards for rows to
	 * redraw.
	 */
	public AnthologyAdapter setSelectedId(String selectedId) {
		this.selectedId = selectedId;
		return this;
	}

	public AnthologyAdapter setPlaylist(boolean playlist) {
		isPlaylist = playlist;
		return this;
	}

	@Override
	protected boolean isSelected(WoVideoShort video, int position) {
		JLog.e("selected id ="+selectedId+" video id="+video.getId());
		// An empty or null selectedId selects nothing; otherwise a row is selected when its id
		// equals it exactly.
		return !TextUtils.isEmpty(selectedId) && selectedId.equals(video.getId());
	}
}
