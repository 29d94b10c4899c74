/*
 * Pager adapter that shows one full-size image page per advertising item and reports taps to an
 * AdCallBack by page index. Each page is a new ImageView loaded through GlideUtil, with the same
 * splash drawable as placeholder and error image. The view is itself the page key, so
 * isViewFromObject compares by identity and destroyItem removes that view. Because getItemPosition
 * answers POSITION_NONE, a notifyDataSetChanged from setAdData makes the pager rebuild every page
 * from the new list.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoAdavertisingItem;
import com.torvevo.pandatv.utils.GlideUtil;

import java.util.List;

public class AdinfoAdapter extends PagerAdapter {

	private Context context;
	private List<WoAdavertisingItem> adImage;
	/**
	 * Holds only the most recently instantiated page; each instantiateItem call overwrites it.
	 */
	private ImageView imageView;
	private AdCallBack adCallBack;

	public AdinfoAdapter(Context context, List<WoAdavertisingItem> listInformation,AdCallBack adCallBack) {
		this.context = context;
		this.adImage = listInformation;
		this.adCallBack = adCallBack;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor or to setAdData must be non-null, since its size is
		// read directly.
		return adImage.size();
	}


	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(adCallBack!=null){
					// The position is fixed when the page is built; rebuilding all pages on data
					// change keeps it matching the current list.
					adCallBack.adBackClick(position);
				}
			}
		});
		GlideUtil.getGlid(context, adImage.get(position).getImage())
		.placeholder(R.drawable.icon_splash_bg)
		.error(R.drawable.icon_splash_bg)
		.into(imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setAdData(List<WoAdavertisingItem> list) {
		adImage = list;
		notifyDataSetChanged();
	}
	
	public interface AdCallBack{
		void adBackClick(int index);
	}
	
}
