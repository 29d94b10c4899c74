/*
 * Shows only a title and a text for one Content, bound once in onViewCreated from the item given
 * to setContent.
 */
package com.torvevo.pandatv.ui.vod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.base.BaseFragment;

public class VodIntroSimpleFragment extends BaseFragment {
	@ViewInject(R.id.content_title)
	private TextView textTitle;
	@ViewInject(R.id.content_desc)
	private TextView textDesc;
	private Content content;
	
	/**
	 * Must be set before the view is created. A later call does not update the views.
	 */
	public void setContent(Content content) {
		this.content = content;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vod_intro_simple, null);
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
			textTitle.setText(content.getTitle());
			// The description view shows getText(), not the getDesc() used by the full intro
			// panel.
			textDesc.setText(content.getText());
		}
	}
}
