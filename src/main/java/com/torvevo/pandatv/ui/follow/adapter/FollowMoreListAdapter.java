/*
 * Binds Content items to rows of the more list, showing a title, release time, like and dislike
 * counts, a favourite icon, an image and an optional update-status label. One click listener
 * supplied by FollowMoreListActivity is attached to the favourite, like, dislike, share and image
 * views. Each of those views is tagged with its Content, so that listener can tell which item was
 * touched. imageLoader and options come from ImageLoaderInterface, since BaseAdapter declares
 * neither.
 */
package com.torvevo.pandatv.ui.follow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.follow.FollowMoreListActivity;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;

import java.util.ArrayList;

public class FollowMoreListAdapter extends BaseAdapter implements ImageLoaderInterface {

	private ArrayList<Content> list;
	private LayoutInflater inflaterLinLayout;
	/**
	 * One holder field is shared by all getView calls and is overwritten on each one, so it only
	 * has meaning within a single bind.
	 */
	ViewHolder holder = null;
	private FollowMoreListActivity.MyClickListener onclickListner;

	/**
	 * Set this before rows are bound. Rows bound while it is null get no click listeners until
	 * they are bound again.
	 */
	public void setOnclickListner(FollowMoreListActivity.MyClickListener onclickListner) {
		this.onclickListner = onclickListner;
	}

	public FollowMoreListAdapter(Context context) {
		inflaterLinLayout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it appear on the
	 * next notifyDataSetChanged.
	 */
	public ArrayList<Content> getList() {
		return list;
	}

	/**
	 * Appends rather than replaces, so clearList must run first for a fresh load. The argument
	 * must not be null, because addAll reads it.
	 */
	public void setList(ArrayList<Content> list) {
		if (this.list == null) {
			this.list = new ArrayList<Content>();
		}
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	public void clearList() {
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflaterLinLayout.inflate(
					R.layout.follow_more_listitem, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.gz_more_list_title);
			holder.favourite = (TextView) convertView
					.findViewById(R.id.gz_more_list_favourite);
			holder.zan = (TextView) convertView
					.findViewById(R.id.gz_more_list_zan);
			holder.cai = (TextView) convertView
					.findViewById(R.id.gz_more_list_cai);
			holder.share = (TextView) convertView
					.findViewById(R.id.gz_more_list_share);
			holder.time = (TextView) convertView
					.findViewById(R.id.gz_more_list_time);
			holder.img = (ImageView) convertView
					.findViewById(R.id.gz_more_list_img);
			holder.update_status = (TextView) convertView.findViewById(R.id.update_status);
			Utils.setViewRate(holder.img, 23, 10);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Content content = (Content) getItem(position);
		// A null item leaves the recycled view showing whatever it held last.
		if (content != null) {
			// The favourite icon is chosen on every bind, so a recycled row never keeps another
			// item's favourite state.
			if (content.isIscollected()) {
				holder.favourite
						.setBackgroundResource(R.drawable.follow_favourited_icon);
			} else {
				holder.favourite
						.setBackgroundResource(R.drawable.follow_favourite_icon);
			}
			holder.zan.setText("赞  " + content.getTopCount());
			holder.cai.setText("踩  " + content.getStepCount());
			holder.title.setText(content.getTitle());
			holder.time.setText(content.getReleaseTime());
			holder.zan.setTag(content);
			holder.cai.setTag(content);
			holder.favourite.setTag(content);
			holder.share.setTag(content);
			holder.img.setTag(content);
			if(onclickListner!=null){
				holder.favourite.setOnClickListener(onclickListner);
				holder.zan.setOnClickListener(onclickListner);
				holder.cai.setOnClickListener(onclickListner);
				holder.share.setOnClickListener(onclickListner);
				holder.img.setOnClickListener(onclickListner);
			}
			imageLoader.displayImage(content.getImg(), holder.img, options,
					new AnimateFirstDisplayListener());
			// The update label is hidden when the text is null or empty and shown otherwise, and
			// this also resets recycled rows.
			if (TextUtils.isEmpty(content.getUpdateStatusText())) {
				holder.update_status.setVisibility(View.GONE);
			} else {
				holder.update_status.setVisibility(View.VISIBLE);
				holder.update_status.setText(content.getUpdateStatusText());
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's subviews as the row view's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		private TextView title;
		private TextView favourite;
		private TextView zan;
		private TextView cai;
		private TextView share;
		private TextView time;
		private ImageView img;
		private TextView update_status;
	}
}
