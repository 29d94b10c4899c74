/*
 * Shows the detail panel for one Content: poster image, title, type, year, director, actor, area,
 * description and update status. setContent stores the item, and onViewCreated binds the views
 * from it once.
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

public class VodIntroFragment extends BaseFragment {
	private Content content;
	@ViewInject(R.id.content_img)
	private ImageView contentImage;
	@ViewInject(R.id.content_title)
	private TextView contentTitle;
	@ViewInject(R.id.content_type)
	private TextView contentType;
	@ViewInject(R.id.content_year)
	private TextView contentYear;
	@ViewInject(R.id.content_director)
	private TextView contentDirector;
	@ViewInject(R.id.content_actor)
	private TextView contentActor;
	@ViewInject(R.id.content_area)
	private TextView contentArea;
	@ViewInject(R.id.content_desc)
	private TextView contentDesc;
	@ViewInject(R.id.content_update_status)
	private TextView contentUpdateStatus;
	
	/**
	 * Must be called before the view is created. A later call does not reach the views until the
	 * view is created again.
	 */
	public void setContent(Content content) {
		this.content = content;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vod_intro, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this);
		setContentInfo();
	}
	
	private void setContentInfo() {
		// With no content, the views keep whatever the layout defines.
		if (content != null) {
			// imageLoader and options are inherited from BaseFragment. The poster loads into
			// contentImage asynchronously, while the text fields are filled at once.
			imageLoader.displayImage(content.getImg(), contentImage, options, new AnimateFirstDisplayListener());
			contentUpdateStatus.setText(content.getUpdateStatusText());
			contentTitle.setText(content.getTitle());
			contentType.setText(content.getType());
			contentYear.setText(content.getYear());
			contentDirector.setText(content.getDirector());
			contentActor.setText(content.getActor());
			contentArea.setText(content.getArea());
			contentDesc.setText(content.getDesc());
		}
	}
}
