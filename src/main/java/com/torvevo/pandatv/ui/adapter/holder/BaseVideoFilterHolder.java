/*
 * Binds a filtered video result into a tile showing a tag, update text and title, and opens
 * OnDemandPlayActivity when the tile is tapped. setData stores the bound item as a tag on the item
 * view. The click listener, set once in the constructor, reads that tag back. Each tap therefore
 * plays the item most recently bound, even after the holder has been recycled for another
 * position.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideoFilterResult;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;

import org.xutils.view.annotation.ViewInject;

public class BaseVideoFilterHolder extends BaseRecylerHolder<WoVideoFilterResult> {

	@ViewInject(R.id.iv_video_filter_pic)
	protected ImageView ivPic;
	@ViewInject(R.id.tv_video_filter_tag)
	protected TextView tvTag;
	@ViewInject(R.id.tv_video_filter_update)
	protected TextView tvUpdate;
	@ViewInject(R.id.tv_video_filter_name)
	protected TextView tvTitle;
	
	public BaseVideoFilterHolder(Context context, View itemView) {
		super(context, itemView);
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, OnDemandPlayActivity.class);
				WoVideoFilterResult woVideo = (WoVideoFilterResult) itemView.getTag(R.id.adapter_item_data_key);
				// The id and video type are the only values the play screen receives from this
				// tile.
				intent.putExtra("ex_play__id", woVideo.getId());
				intent.putExtra("ex_video__type", woVideo.getVideoType());
				context.startActivity(intent);
				
			}
		});
	}

	@Override
	public void setData(WoVideoFilterResult data) {
		itemView.setTag(R.id.adapter_item_data_key, data);
		// An empty or null tag hides the label, so a recycled tile does not keep the previous
		// item's text.
		if(TextUtils.isEmpty(data.getTag())) {
			tvTag.setVisibility(View.GONE);
		}else {
			tvTag.setVisibility(View.VISIBLE);
			tvTag.setText(data.getTag());
		}
		
		// Update info follows the same rule: it is hidden when empty and shown with its text
		// otherwise.
		if (TextUtils.isEmpty(data.getUpdatedInfo())) {
			tvUpdate.setVisibility(View.GONE);
		} else {
			tvUpdate.setVisibility(View.VISIBLE);
			tvUpdate.setText(data.getUpdatedInfo());
		}
		tvTitle.setText(data.getTitle());
		
	}

}
