/*
 * Fills a grid with one tile per Content: a title and subtitle cut to fixed lengths, an optional
 * update count, and an image whose height comes from setItem_height and whose ratio is held at
 * 16:9. The whole tile carries its Content as tag and shares one click listener, so the handler
 * reads the item from the tapped view. The ViewHolder is stored under a keyed tag so that the
 * plain tag stays free for the Content.
 */
package com.torvevo.pandatv.ui.boutique.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.utils.Utils;

import java.util.List;

/**
 * 精品栏目的节目网格列表
 */
public class ContentGridViewAdapter extends MyBaseAdapter {

	private List<Content> list;
	int clunmType = 0;
	private View.OnClickListener onItemclick;
	private int item_height;

	public ContentGridViewAdapter(Context context) {
		super(context);
	}

	public void setItem_height(int item_height) {
		this.item_height = item_height;
	}

	/**
	 * Appends into the list already held, which is the caller's own list from an earlier setList,
	 * or adopts mlist when none is held.
	 */
	public void setListAdd(List<Content> mlist) {
		if (list != null) {
			list.addAll(mlist);
		} else {
			list = mlist;
		}
	}

	public void setList(List<Content> list) {
		this.list = list;
	}

	public void setClunmType(int clunmType) {
		this.clunmType = clunmType;
	}

	public void setOnItemclick(View.OnClickListener onItemclick) {
		this.onItemclick = onItemclick;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Content content = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.boutique_content_list_widge_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.first_title);
			viewHolder.sub = (TextView) convertView
					.findViewById(R.id.first_intro);
			viewHolder.ivImage = (ImageView) convertView
					.findViewById(R.id.first_img);
			// The height is applied only when a tile is inflated, so changing item_height later
			// affects new tiles, not recycled ones; 0 keeps the layout's own height.
			if (item_height > 0) {
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, item_height);
				viewHolder.ivImage.setLayoutParams(param);
			}
			// 设置View的宽高比例
			Utils.setViewRate(viewHolder.ivImage, 16, 9);

			viewHolder.collectNum = (TextView) convertView
					.findViewById(R.id.tv_collect_num);
			// Keyed by the layout id because the plain tag is overwritten with the Content on
			// every bind.
			convertView.setTag(R.layout.boutique_content_list_widge_item,
					viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(R.layout.boutique_content_list_widge_item);
		}

		convertView.setTag(content);
		convertView.setOnClickListener(onItemclick);

		viewHolder.content = content;
		viewHolder.title.setTag(content.getTitle());
		viewHolder.sub.setTag(content.getSubtitle());
		viewHolder.ivImage.setTag(content.getImg());
		viewHolder.title.setText(content.getTitleSubtring(12));

		viewHolder.sub.setText(content.getSubtitleSubtring(14));

		// The tag was just set from the same non-empty string, so the equals check passes and the
		// count is shown; an empty or null count hides the view.
		if(!TextUtils.isEmpty(content.getUpdateNumber())){
			viewHolder.collectNum.setTag(content.getUpdateNumber());
			if (viewHolder.collectNum.getTag() != null
					&& viewHolder.collectNum.getTag().equals(content.getUpdateNumber())) {
				viewHolder.collectNum.setText(content.getUpdateNumber());
				viewHolder.collectNum.setVisibility(View.VISIBLE);
			} else {
				viewHolder.collectNum.setVisibility(View.GONE);
			}
		}else{
			viewHolder.collectNum.setVisibility(View.GONE);
		}

		// Position 0 loads the bitmap without binding it to the view and sets it in the callback.
		// A failed load leaves the cell empty.
		if (position == 0) {
			final ImageView image = viewHolder.ivImage;
			// Stops any pending displayImage on this recycled view so it cannot overwrite the
			// bitmap set below, and clears the previous tile's image while loading.
			imageLoader.cancelDisplayTask(image);
			image.setImageDrawable(null);
			imageLoader.loadImage(content.getImg(), options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingComplete(String imageUri,
												View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// The tag holds the URL of the Content now bound to this view; if the
							// view was rebound before loading ended, the tag differs and the older
							// bitmap is dropped.
							if (imageUri != null && imageUri.equals(image.getTag())) {
								image.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}
					});
		} else {
			imageLoader.displayImage(content.getImg(), viewHolder.ivImage,
					options);
		}

		return convertView;
	}

	/**
	 * content is public and points at the tile's current item.
	 */
	public class ViewHolder {
		public Content content;
		private TextView title, sub, collectNum;
		private ImageView ivImage;
	}

}
