/*
 * Draws a row of dot indicators, one for each unit of the count set with setmList. The dot at
 * index albumId uses the highlighted drawable and every other dot uses the plain one. Calling
 * notifyDataSetChanged(int) moves the highlight and redraws all dots.
 */
package com.torvevo.pandatv.ui.boutique.movietype.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;

public class ConverFloawIconAdapter extends MyBaseAdapter {
	private Cursor cursor;
	/**
	 * Holds a number of dots, not a list.
	 */
	private int mList;
	private int albumId;

	public ConverFloawIconAdapter(Context context) {
		super(context);

	}

	public void setmList(int mList) {
		this.mList = mList;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;

	}

	@Override
	public int getCount() {

		return (mList != 0 ? mList : 0);
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the same dot count, since the dots carry no data of their own.
		return mList;
	}

	@Override
	public long getItemId(int position) {

		return (cursor != null ? position : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler mHodler = null;
		if (convertView == null) {
			mHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.icon_conver_floawl_dot_layout, null);
			mHodler.mImageView = (ImageView) convertView.findViewById(R.id.iv_conver_floawl_dot);
			convertView.setTag(mHodler);
		} else {
			mHodler = (ViewHodler) convertView.getTag();
		}
		// When albumId lies outside 0 to count minus 1, no dot is highlighted.
		if (position == albumId) {
			mHodler.mImageView.setBackgroundResource(R.drawable.icon_dot_gree_icon);
		} else {
			mHodler.mImageView.setBackgroundResource(R.drawable.icon_dot_grell_icon);
		}
		return convertView;
	}

	public void notifyDataSetChanged(int malbumId) {
		albumId = malbumId;
		super.notifyDataSetChanged();
	}

	class ViewHodler {
		private ImageView mImageView;
	}
}
