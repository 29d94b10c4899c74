/*
 * Pages a list of recommended Content items for a ViewPager, one inflated page per item showing
 * its title and image. Tapping a page's image reads the Content back from the image's tag, adds
 * breadcrumbs and opens it through OpenHandler.
 */
package com.torvevo.pandatv.ui.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;

import java.util.ArrayList;

public class HomeRecomendPagerAdapter extends PagerAdapter implements
		ImageLoaderInterface {
	private ArrayList<Content> remList;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Keeps the caller's list itself, so clearList later empties that same list.
	 */
	public void setRemList(ArrayList<Content> remList) {
		this.remList = remList;
	}

	public HomeRecomendPagerAdapter(Context mContext) {
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = mContext;
	}

	@Override
	public int getCount() {
		if (null != remList && remList.size() > 0) {
			return remList.size();
		} else {
			return 0;
		}

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflater.inflate(R.layout.recommend_viewpage_title_layout,
				null);
		// Any exception or OutOfMemoryError while binding is only logged; the page is then
		// returned without having been added to the container.
		try {
			Content content = remList.get(position);
			ImageView imageAware = (ImageView) v
					.findViewById(R.id.recommend_image);

			TextView tvRecommedTitle = (TextView) v
					.findViewById(R.id.recommend_title);
			String title = content.getTitle();
			tvRecommedTitle.setText(title);

			imageLoader.displayImage(content.getImg(), imageAware, options);
			// The tag lets one listener class serve every page without holding its own Content.
			imageAware.setTag(content);
			imageAware.setOnClickListener(new RecomOnClickListener());

			container.addView(v);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError m) {
			m.printStackTrace();

		}
		return v;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every page as gone, so notifyDataSetChanged rebuilds all pages instead of
		// reusing them.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	class RecomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Content content = (Content) view.getTag();
			// The level-1 crumb comes first, then a level-3 label chosen by whether the content is
			// a live channel or recorded program.
			content.addCrumb("熊猫眼", 1);
			if (content.isLiveChannelOrRecordProgram()) {
				content.addCrumb("焦点图", 3);
			} else {
				content.addCrumb("主页焦点图", 3);
			}
			OpenHandler.openVodActivity(context, content);
		}
	}

	public void clearList() {
		if (remList != null) {
			remList.clear();
		}

	}

}
