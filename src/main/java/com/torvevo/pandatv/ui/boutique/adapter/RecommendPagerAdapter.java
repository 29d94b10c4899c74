/*
 * Builds the pages of a ViewPager of recommended content, each page an image with its title. The
 * caller sets the content list and an image click listener. Each image is tagged with its Content,
 * so one listener can tell which item was tapped. Pages are inflated on demand and removed when
 * the pager discards them, and returning POSITION_NONE makes the pager rebuild every page after a
 * data change.
 */
package com.torvevo.pandatv.ui.boutique.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;

import java.util.List;

public class RecommendPagerAdapter extends PagerAdapter implements ImageLoaderInterface {

	private List<Content> listRecommendContent;

	private LayoutInflater inflaterLinLayout;
	private View.OnClickListener ivOnClickListener;

	public RecommendPagerAdapter(Context context) {
		inflaterLinLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListRecommendContent(List<Content> listRecommendContent) {
		this.listRecommendContent = listRecommendContent;
	}

	public void setIvOnClickListener(android.view.View.OnClickListener ivOnClickListener) {
		this.ivOnClickListener = ivOnClickListener;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero pages.
		return listRecommendContent != null && listRecommendContent.size() > 0 ? listRecommendContent.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		View v = inflaterLinLayout.inflate(R.layout.recommend_viewpage_title_layout, null);
		// If binding fails, the error is printed and the inflated view is still returned, but it
		// is not added to the container.
		try {

			Content content = listRecommendContent.get(position);
			
			ImageView imageAware = (ImageView) v.findViewById(R.id.recommend_image);
			TextView tvRecommedTitle = (TextView) v.findViewById(R.id.recommend_title);
			String imageURL = content.getImg();
			String title = content.getTitle();
			
			tvRecommedTitle.setTag(title);
			if(tvRecommedTitle.getTag()!=null && tvRecommedTitle.getTag().equals(title)){
				tvRecommedTitle.setVisibility(View.VISIBLE);
				tvRecommedTitle.setText(title);
			}
			
			imageAware.setTag(content);
			imageAware.setOnClickListener(ivOnClickListener);
			imageLoader.displayImage(imageURL, imageAware, options);
			Utils.setViewRate(imageAware, 16, 9);
			container.addView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged recreate all pages, so a new or
		// cleared list replaces what was shown.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			container.removeView((View) object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the caller's list in place, since only its reference is held. The pager shows the
	 * change only after notifyDataSetChanged.
	 */
	public void cleartRecommendContentData() {
		if (listRecommendContent != null) {
			listRecommendContent.clear();
		}
	}

}
