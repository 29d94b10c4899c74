/*
 * Binds a list of EventBean to recycled rows that show title, date range, range, image and a share
 * button. The list comes from setMlist, is emptied through clearList and is read by the framework
 * through getCount, getItem and getView. The click listener given to setOnClickShare goes on every
 * share button, and the row's bean is stored in that button's tag so the listener can recover it.
 */
package com.torvevo.pandatv.ui.event.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.EventBean;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.utils.Utils;

import java.util.List;

public class EventAdapter extends MyBaseAdapter {
	private List<EventBean> mlist;
	private View.OnClickListener onClickShare;

	public EventAdapter(Context context) {
		super(context);
	}

	public void setMlist(List<EventBean> list) {
		this.mlist = list;
	}

	public void setOnClickShare(View.OnClickListener onShareClick) {
		this.onClickShare = onShareClick;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows before setMlist is
		// called.
		return mlist == null ? 0 : mlist.size();
	}

	public void clearList() {
		if (this.mlist != null) {
			this.mlist.clear();
		}
	}

	@Override
	public Object getItem(int position) {
		return mlist == null ? null : mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the item id.
		return mlist == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final EventBean content = mlist.get(position);
		ViewHoder mViewHoder = null;
		// A new row inflates the layout once and keeps its child views in a ViewHoder stored in
		// the view's tag. A recycled row takes them back from that tag, so findViewById is not
		// called again.
		if (convertView == null) {
			mViewHoder = new ViewHoder();
			convertView = inflater.inflate(
					R.layout.event_temporialy_list_item_layout, null);
			mViewHoder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			mViewHoder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			mViewHoder.tvRang = (TextView) convertView
					.findViewById(R.id.tv_rang);
			mViewHoder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_image);
			mViewHoder.ivShare = (TextView) convertView
					.findViewById(R.id.iv_share);
			convertView.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHoder) convertView.getTag();
		}
		mViewHoder.tvTitle.setText(content.getTitle());
		mViewHoder.tvTime.setText("活动时间："+content.getStartDate()+"~"+content.getEndDate());
		mViewHoder.tvRang.setText("范围："+content.getRange());
		// Visibility is set on both branches because a recycled row may still carry the state of
		// the last item it showed.
		if(content.isAllowShare()){
			mViewHoder.ivShare.setVisibility(View.VISIBLE);
		}else{
			mViewHoder.ivShare.setVisibility(View.GONE);
		}
		// The tag and the listener are reset on every bind, so a recycled share button always
		// points at the bean that is shown now.
		mViewHoder.ivShare.setTag(content);
		mViewHoder.ivShare.setOnClickListener(onClickShare);
		imageLoader.displayImage(content.getImg(), mViewHoder.ivImage, options,
				new AnimateFirstDisplayListener());
		Utils.setViewRate(mViewHoder.ivImage, 3, 1);
		return convertView;
	}

	class ViewHoder {
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvRang;
		private ImageView ivImage;
		private TextView ivShare;
	}

}
