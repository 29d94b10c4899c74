/*
 * Supplies one page of a paged grid of followed content. The constructor copies a slice of the
 * given list, and getView inflates or recycles item views through a ViewHolder and binds the
 * title, subtitle, image and update status. A click listener on each item's container opens that
 * item's playback screen. The Content bound to a row is stored as the container's tag, which is
 * how the shared listener knows what was clicked. setImg_height must be called before the first
 * views are inflated, because the height is applied only at inflation.
 */
package com.torvevo.pandatv.ui.follow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FollowViewPagerGridAdapter extends MyBaseAdapter {

	

	private List<Content> contents = new ArrayList<Content>();
	/**
	 * Image height in pixels given to each newly inflated image; it stays 0 until setImg_height is
	 * called.
	 */
	private int img_height;
	
	
	public void setImg_height(int img_height) {
		this.img_height = img_height;
	}

	public FollowViewPagerGridAdapter(Context context,
			List<Content> moduleList, int page,float perPage) {
		super(context);

		// perPage is truncated to int before use. Page 2 with perPage 4.0 copies indices 8 to 11,
		// a 10-item list gives only 8 and 9, and a page past the end gives an empty adapter.
		int i = page * (int)perPage;
		int end = i + (int)perPage;
		for (; i < moduleList.size() && i < end; i++) {

			contents.add(moduleList.get(i));

		}
	}

	@Override
	public int getCount() {

		return contents.size();
	}

	@Override
	public Object getItem(int position) {

		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.follow_viewpagerlist_item,
					null);

			holder.first_title = (TextView) convertView
					.findViewById(R.id.first_title);
			holder.first_intro = (TextView) convertView
					.findViewById(R.id.first_intro);
			holder.first_img = (ImageView) convertView
					.findViewById(R.id.first_img);
			holder.update_status = (TextView) convertView
					.findViewById(R.id.update_status);
			holder.follLayout = (LinearLayout) convertView
					.findViewById(R.id.follow_lin);

			// One listener per inflated view; it reads the Content from the tag refreshed on every
			// bind, so it stays correct after the view is recycled.
			holder.follLayout.setOnClickListener(new FollowItemOnClick());

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					img_height);
			holder.first_img
					.setLayoutParams(param);
			Utils.setViewRate(holder.first_img, 16, 9);

			
			
			// The holder is stored under the layout id as a keyed tag, leaving the plain tag free.
			convertView.setTag(R.layout.follow_viewpagerlist_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.layout.follow_viewpagerlist_item);
		}

		Content content = contents.get(position);
		// Set before the null check, so a null item leaves a null tag.
		holder.follLayout.setTag(content);
		if (content != null) {
			
			if(content.isNews()){
				
				//新闻
				holder.first_intro.setVisibility(View.GONE);
				holder.first_title.setText(content.getTitle());
				holder.first_title.setMaxLines(2);
				holder.first_title.setPadding(0, 0, 0, 0);
				
			}else{
				
				// Titles longer than 12 characters become the first 11 plus an ellipsis, so a
				// 13-character title shows 11 characters and "..." while a 12-character title is
				// kept whole. The intro's visibility is set in both branches because a recycled
				// view keeps the previous row's state.
				holder.first_title.setText(content.getTitle().length()>12?content.getTitle().substring(0, 11)+"...":content.getTitle());
				holder.first_title.setLines(1);
				holder.first_intro.setVisibility(View.VISIBLE);
				holder.first_intro.setText(content.getSubtitle());
				
			}
			
			
			imageLoader.displayImage(content.getImg(), holder.first_img,options,new AnimateFirstDisplayListener());
			// The badge is hidden when the status text is null or empty.
			if (TextUtils.isEmpty(content.getUpdateStatusText())) {
				holder.update_status.setVisibility(View.GONE);
			} else {
				holder.update_status.setVisibility(View.VISIBLE);
				holder.update_status.setText(content.getUpdateStatusText());

			}

		}

		return convertView;
	}

	class FollowItemOnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			if (view.getId() == R.id.follow_lin) {
				Content content = (Content)view.getTag();
				// Two crumbs, with 1 and 3 as their second arguments, are added to the Content
				// before it is handed to OpenHandler.
				content.addCrumb("关注", 1);
				content.addCrumb("主页", 3);
				OpenHandler.openVodActivity(context,content);
			}

		}

	}

	class ViewHolder {
		private ImageView first_img;
		private TextView first_title;
		private TextView first_intro;
		private TextView update_status;
		private LinearLayout follLayout;
	}

}
