/*
 * Shows the detail panel for one Content in a layout that has a broadcast time and a content-set
 * title instead of type and area. setContent stores the item, and onViewCreated binds the views
 * from it once. When content is null, the views stay as the layout defines them.
 */
package com.torvevo.pandatv.ui.vod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.base.BaseFragment;

public class VodIntroReviewFragment extends BaseFragment {
	private Content content;
	@ViewInject(R.id.content_img)
	private ImageView contentImage;
	@ViewInject(R.id.content_title)
	private TextView contentTitle;
	@ViewInject(R.id.content_year)
	private TextView contentYear;
	@ViewInject(R.id.content_time)
	private TextView contentTime;
	/**
	 * The view with id content_channel shows getDirector(), and the view with id content_director
	 * shows getActor(). The field names follow the getters, not the view ids.
	 */
	@ViewInject(R.id.content_channel)
	private TextView contentDirector;
	@ViewInject(R.id.content_director)
	private TextView contentActor;
	@ViewInject(R.id.content_desc)
	private TextView contentDesc;
	@ViewInject(R.id.content_update_status)
	private TextView contentUpdateStatus;
	
	/**
	 * Must be called before the view is created. A later call does not update the views.
	 */
	public void setContent(Content content) {
		this.content = content;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vod_intro_review, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this);
		setContentInfo();
	}
	
	private void setContentInfo() {
		if (content != null) {
			imageLoader.displayImage(content.getImg(), contentImage, options, new AnimateFirstDisplayListener());
			contentUpdateStatus.setText(content.getUpdateStatusText());
			// The title is the content-set title, not the getTitle used by the other intro panels.
			contentTitle.setText(content.getContentSetTitle());
			contentYear.setText(content.getYear());
			contentTime.setText(content.getBroadcastTime());
			contentDirector.setText(content.getDirector());
			contentActor.setText(content.getActor());
			contentDesc.setText(content.getDesc());
		}
	}
}
