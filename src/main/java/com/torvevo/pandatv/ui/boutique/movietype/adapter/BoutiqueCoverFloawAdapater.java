/*
 * Supplies the poster cards for a FancyCoverFlow carousel from a list of Content items, built one
 * at a time in getCoverFlowItem. setmList must be called before the carousel asks for a count or
 * an item, because the list is read with no null check. Each new card is a CustomViewGroup that
 * wraps one inflated item layout and is sized from two dimension resources. Reused cards keep
 * their size and only have their title, first keyword, grade and poster rebound. Images come from
 * the imageLoader and options reached through ImageLoaderInterface.
 */
package com.torvevo.pandatv.ui.boutique.movietype.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.boutique.fancycoverflow.FancyCoverFlow;
import com.torvevo.pandatv.ui.boutique.fancycoverflow.FancyCoverFlowAdapter;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;

import java.util.List;

public class BoutiqueCoverFloawAdapater extends FancyCoverFlowAdapter implements ImageLoaderInterface {
	private Context mContext;
	private List<Content> mList;
	private LayoutInflater mInflater;
	private View.OnClickListener mOnClickImages;

	public BoutiqueCoverFloawAdapater(Context mContext) {
		this.mContext = mContext;
		this.mInflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public void setmList(List<Content> mList) {
		this.mList = mList;
	}

	public void setmOnClickImages(View.OnClickListener mOnClickImages) {
		this.mOnClickImages = mOnClickImages;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
		Content entity = mList.get(i);
		CustomViewGroup customViewGroup = null;
		// A recycled view here is always one of this adapter's CustomViewGroups, so the cast
		// holds. Only freshly built cards get the fixed layout size.
		if (reuseableView != null) {
			customViewGroup = (CustomViewGroup) reuseableView;
		} else {
			customViewGroup = new CustomViewGroup(mContext);
			int w = (int) mContext.getResources().getDimension(R.dimen.vip_moview_garlly_w);
			int h = (int) mContext.getResources().getDimension(R.dimen.vip_moview_garlly_h);
			customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(w, h));
		}
		TextView tvTitle = (TextView) customViewGroup.getCustomViewGroup().findViewById(R.id.first_title);
		ImageView ivImage = (ImageView) customViewGroup.getCustomViewGroup().findViewById(R.id.first_img);
		TextView tvSubTitle = (TextView) customViewGroup.getCustomViewGroup().findViewById(R.id.first_intro);
		TextView tvGrade = (TextView) customViewGroup.getCustomViewGroup().findViewById(R.id.tv_grade_dot);

		// Each child view is tagged with the value it will show, and the whole card is tagged with
		// its Content, so code holding the view can read the entity back from its tag.
		tvTitle.setTag(entity.getTitle());
		tvSubTitle.setTag(entity.getKeyword());
		tvGrade.setTag(entity.getGrade());
		ivImage.setTag(entity.getImg());
		customViewGroup.getCustomViewGroup().setTag(entity);
		// The tag was set from this same field just above, so the check passes exactly when the
		// field is non-null. A null field skips the update, which also keeps the string calls
		// below from running on null.
		if (tvTitle.getTag() != null && tvTitle.getTag().equals(entity.getTitle())) {
			tvTitle.setText(entity.getTitle());
		}
		if (tvSubTitle.getTag() != null && tvSubTitle.getTag().equals(entity.getKeyword())) {
			tvSubTitle.setText(getKeywordStr(entity.getKeyword()));
		}
		if (tvGrade.getTag() != null && tvGrade.getTag().equals(entity.getGrade())) {
			String stgrade = "";
			// Drops the last character when the grade contains 分, so "8.5分" becomes "8.5", while
			// "8.5" passes through whole.
			if (entity.getGrade().contains("分")) {
				stgrade = entity.getGrade().substring(0, entity.getGrade().length() - 1);
			} else {
				stgrade = entity.getGrade().substring(0, entity.getGrade().length());
			}

			tvGrade.setText(stgrade);
		}
		if (ivImage.getTag() != null && ivImage.getTag().equals(entity.getImg())) {
			imageLoader.displayImage(entity.getImg(), ivImage, options, new AnimateFirstDisplayListener());
			Utils.setViewRate(ivImage, 9, 16);
		}
		return customViewGroup;
	}

	/**
	 * Keeps only the text before the first comma, so "drama,crime" gives "drama". A string with no
	 * comma, including an empty one, comes back unchanged.
	 */
	private String getKeywordStr(String str) {
		if (str.contains(",")) {
			str = str.split(",")[0].toString();
		}
		return str;
	}

	/**
	 * A vertical, centered LinearLayout holding one inflated copy of the item layout.
	 * getCustomViewGroup returns that inner view, which is where getCoverFlowItem looks up the
	 * child views.
	 */
	class CustomViewGroup extends LinearLayout {
		private ImageView mImage;
		private View customViewGroup = null;

		private CustomViewGroup(Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setGravity(Gravity.CENTER);
			customViewGroup = mInflater.inflate(R.layout.boutique_movie_garrllry_list_item, null);
			mImage = (ImageView) customViewGroup.findViewById(R.id.first_img);
			this.addView(customViewGroup);
		}

		public View getCustomViewGroup() {
			return customViewGroup;
		}

		public ImageView getmImage() {
			return mImage;
		}
	}
}
