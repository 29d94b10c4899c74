/*
 * Feeds a ViewPager whose pages are BoutiqueContentFragment instances, one per Category, and
 * supplies the icon views for the tab indicator. getItem packs the category's fields, and the
 * category itself, into the fragment's arguments. FragmentStatePagerAdapter calls getItem only
 * when a page has to be created, and keeps saved state for pages it drops. The selected position,
 * set by the caller, decides whether an indicator icon uses the selected or the unselected image.
 */
package com.torvevo.pandatv.ui.boutique.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Category;
import com.torvevo.pandatv.ui.boutique.BoutiqueContentFragment;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.viewpagerindicator.IconViewItemPagerAdapter;

import java.util.List;

public class ViewPagerBuetiAdapter extends FragmentStatePagerAdapter implements IconViewItemPagerAdapter,
		ImageLoaderInterface {

	private LayoutInflater mInflater;
	private List<Category> categories;
	
	/**
	 * Read only in getView, so changing it affects icons built after the change, not ones already
	 * shown.
	 */
	private int selectedPosition = 0;

	public ViewPagerBuetiAdapter(Context context, FragmentManager fm) {
		super(fm);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
	
	@Override
	public Fragment getItem(int position) {

		// The data travels in the arguments Bundle rather than through constructor parameters.
		// When the fragment manager recreates a fragment, it uses the no-argument constructor and
		// restores only the arguments.
		int id = categories.get(position).getId();
		String title = categories.get(position).getName();
		String colour = categories.get(position).getColor();
		int columnType = categories.get(position).getType();
		String imagelog = categories.get(position).getImg();
		String type = categories.get(position).getContentype();
		Bundle data = new Bundle();
		Fragment fragment = new BoutiqueContentFragment();
		data.putInt("id", id);
		data.putInt("columnType", columnType);
		data.putString("type", type);
		data.putString("title", title);
		data.putString("colour", colour);
		data.putString("imagelog", imagelog);
		data.putSerializable("category", categories.get(position));
		fragment.setArguments(data);

		return fragment;
	}

	@Override
	public int getCount() {
		// A null category list gives zero pages.
		return categories != null ? categories.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).getName();
	}

	// 销毁fragment
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	// 指示器的分类图标，选中项显示选中图
	@Override
	public View getView(int index) {

		Category category = categories.get(index);
		View view = mInflater.inflate(R.layout.butique_addview_list_item, null);
		ImageView ivVip = (ImageView) view.findViewById(R.id.ivVip);

		ImageView imageLog = (ImageView) view.findViewById(R.id.icon_image_view);
		// Index 0 is selected by default. For example, with selectedPosition 2 the third category
		// loads getImg and every other category loads getImgNo.
		if (selectedPosition == index) {
			imageLog.setTag(category.getImg());
			if (imageLog.getTag() != null && imageLog.getTag().equals(category.getImg())) {
				imageLoader.displayImage(category.getImg(), imageLog, optionsEmpty);
			}
		} else {
			imageLog.setTag(category.getImgNo());
			if (imageLog.getTag() != null && imageLog.getTag().equals(category.getImgNo())) {
				imageLoader.displayImage(category.getImgNo(), imageLog, optionsEmpty);
			}
		}

		// Categories marked VIP show an extra badge view, which is hidden for all others.
		if (category.isVip()) {
			ivVip.setVisibility(View.VISIBLE);
		} else {
			ivVip.setVisibility(View.GONE);
		}

		return view;
	}

}
