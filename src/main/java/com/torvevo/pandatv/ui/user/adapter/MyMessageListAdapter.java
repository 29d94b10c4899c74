/*
 * Adapter for the user's message list, showing the title, release time, description, an optional
 * image and an unread dot. The unread state comes from the message DAO for each row, keyed by
 * content id and the member id set here. The host supplies click listeners for "look all" and the
 * checkbox, and each listener finds its Content in the clicked view's tag. notifyDataChanged
 * removes messages from both the list and the database.
 */
package com.torvevo.pandatv.ui.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.database.MyMessgaeDao;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.utils.Utils;

import java.util.List;

/**
 * 我的消息adapter
 * @className:com.torvevo.pandatv.ui.user.adapter.MyMessageListAdapter
 */
public class MyMessageListAdapter extends MyBaseAdapter {
	private List<Content> mlist;
	/**
	 * Must be set before the list is shown, because getView queries it for every row.
	 */
	private MyMessgaeDao messgaeDao;
	/**
	 * Limits both the read-state lookup and deletions to this member.
	 */
	private int memberId;
	private boolean isEditable = false;
	/**
	 * Shared by all rows; each click gets the view whose tag holds that row's Content.
	 */
	private View.OnClickListener onClickLookAll,onCheckedClick;
	public MyMessageListAdapter(Context context) {
		super(context);
	}

	public void setMessgaeDao(MyMessgaeDao messgaeDao) {
		this.messgaeDao = messgaeDao;
	}

	public void setMlist(List<Content> mlist) {
		this.mlist = mlist;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public void setOnClickLookAll(View.OnClickListener onClickLookAll) {
		this.onClickLookAll = onClickLookAll;
	}

	public void setOnCheckedClick(View.OnClickListener onCheckedClick) {
		this.onCheckedClick = onCheckedClick;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist == null ? null : mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mlist == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup arg2) {
		ViewHoder mViewHoder;
		// Read directly from the list, so getView relies on a list having been set when rows
		// exist.
		Content content = mlist.get(position);
		if (convertView == null) {
			mViewHoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.mymessage_list_item_layout,null);
			mViewHoder.tvTitle = (TextView) convertView.findViewById(R.id.tv_remind_title);
			mViewHoder.tvTime = (TextView) convertView.findViewById(R.id.tv_remind_time);
			mViewHoder.tvInfo = (TextView) convertView.findViewById(R.id.tv_remind_info);
			mViewHoder.tvLookAll = (TextView) convertView.findViewById(R.id.tv_look_all);
			mViewHoder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			mViewHoder.ivNoReadyDot = (ImageView) convertView.findViewById(R.id.image_dot);
			mViewHoder.relCheckBg = (RelativeLayout) convertView.findViewById(R.id.rel_check_bg);
			mViewHoder.relRightContent = (RelativeLayout) convertView.findViewById(R.id.rel_content);
			mViewHoder.cbSelect = (CheckBox) convertView.findViewById(R.id.iv_select);
			convertView.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHoder) convertView.getTag();
		}
		mViewHoder.tvTitle.setText(content.getTitle());
		mViewHoder.tvTime.setText(content.getReleaseTime());
		mViewHoder.tvInfo.setText(content.getDesc());
		mViewHoder.ivImage.setTag(content.getImg());
		// The image view is hidden when the URL is empty, so a recycled row does not show a stale
		// picture.
		if (TextUtils.isEmpty(content.getImg())) {
			mViewHoder.ivImage.setVisibility(View.GONE);
		} else {
			mViewHoder.ivImage.setVisibility(View.VISIBLE);
		}
		if (mViewHoder.ivImage.getTag() != null
				&& mViewHoder.ivImage.getTag().equals(content.getImg())) {
			imageLoader.displayImage(content.getImg(), mViewHoder.ivImage,options, new AnimateFirstDisplayListener());
		}
		mViewHoder.tvLookAll.setTag(content);
		mViewHoder.tvLookAll.setOnClickListener(onClickLookAll);
		mViewHoder.cbSelect.setTag(content);
		mViewHoder.cbSelect.setOnClickListener(onCheckedClick);
		if(isEditable){
			mViewHoder.relCheckBg.setVisibility(View.VISIBLE);
			mViewHoder.cbSelect.setChecked(content.isChecked());
		}else{
		    // The 4:1 ratio is applied only outside edit mode.
		    Utils.setViewRate(mViewHoder.ivImage, 4,1);
		    mViewHoder.relCheckBg.setVisibility(View.GONE);
		    // isEmpty() is the adapter's own emptiness check, which is false while a row is being
		    // drawn, so the box is cleared outside edit mode.
		    mViewHoder.cbSelect.setChecked(isEmpty());
		}
		
		// A state of 1 shows the unread dot; any other value hides it.
		int state = messgaeDao.querycState(content.getId(), memberId);
		 if (state == 1) {
			 mViewHoder.ivNoReadyDot.setVisibility(View.VISIBLE);
		 }else{
			 mViewHoder.ivNoReadyDot.setVisibility(View.GONE);
		 }
		return convertView;
	}

	class ViewHoder {
		private TextView tvTitle, tvTime, tvInfo, tvLookAll;
		private RelativeLayout relRightContent, relCheckBg;
		private ImageView ivImage, ivNoReadyDot;
		private CheckBox cbSelect;

	}
	
	/**
	 * Removes each given item by equals and deletes its database row for this member. Any
	 * exception is printed and stops the remaining removals, and the refresh runs only if the loop
	 * finishes.
	 */
	public void notifyDataChanged(List<Content> deletemlist) {
		try {
			for (int i = 0; i < deletemlist.size(); i++) {
				mlist.remove(deletemlist.get(i));
				messgaeDao.deleteByContentID(deletemlist.get(i).getId(), memberId);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
