/*
 * Binds an appendable list of Column items to grid cells that show a name, a description and a
 * corner image loaded asynchronously. Each cell is inflated once, and its child views are cached
 * in a ViewHolder stored as the view tag, so recycled cells skip findViewById. When type is 1,
 * each bind asks ColumnSubDao whether the column's id has a stored record and picks one of two
 * round backgrounds from the answer. Callers fill the adapter with setList, empty it with
 * clearList, and must call notifyDataSetChanged themselves, since neither method does.
 */
package com.torvevo.pandatv.ui.subscribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.utils.ImageLoaderInterface;

import java.util.ArrayList;

public class DragAdapter extends BaseAdapter implements ImageLoaderInterface{
	private ArrayList<Column> list;
	private LayoutInflater inflaterLinLayout;
	private ColumnSubDao dao;
	private int type;

	/**
	 * @param type 1 marks subscribed columns with a highlighted background
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Appends rather than replaces, and a null argument is ignored. The backing list is created
	 * lazily, so getCount reports 0 until the first non-null call.
	 */
	public void setList(ArrayList<Column> mlist) {
		if(mlist!=null){
			if(list==null){
				list = new ArrayList<Column>();
			}
			list.addAll(mlist);
		}
		
	}

	public DragAdapter(Context context) {
		inflaterLinLayout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dao = new ColumnSubDao(context);
	}
	
	@Override
	public int getCount() {
		return list==null? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list!=null? list.get(position) : null;
	}

	/**
	 * The position doubles as the id, so ids shift whenever setList or clearList changes the
	 * contents.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout params of the item layout are not
			// applied here.
			convertView = inflaterLinLayout.inflate(R.layout.draggridview_item,
					null);
			holder.title = (TextView) convertView
					.findViewById(R.id.myprefeture_title);
			holder.intro = (TextView) convertView
					.findViewById(R.id.myprefeture_intro);
			holder.item_bg = (RelativeLayout) convertView
					.findViewById(R.id.grid_itembg);
			holder.cornerPic = (ImageView) convertView
					.findViewById(R.id.column_cornerPic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Column entity =(Column) getItem(position);
		holder.title.setText(entity.getName());
		imageLoader.displayImage(entity.getCornerPic(), holder.cornerPic, optionsNoEmpty,
				new AnimateFirstDisplayListener());
		// Only type 1 touches the background; with any other value a recycled cell keeps whichever
		// background it last had.
		if(type == 1){
			// A non-null DAO result means the column has a stored subscription record. This lookup
			// runs for every bound cell, not once per list.
			if(dao.queryOne(entity.getId())!=null){
				holder.item_bg.setBackgroundResource(R.drawable.common_round_shape_mypred);
			}else{
				holder.item_bg.setBackgroundResource(R.drawable.common_round_shape_mypre);
			}
		}
		holder.intro.setText(entity.getDesc());
		
		return convertView;
	}
	
	public void clearList(){
		if(list!=null){
			list.clear();
		}
		
	}
	
	class ViewHolder {
		private TextView title;
		private TextView intro;
		private RelativeLayout item_bg;
		private ImageView cornerPic;
	}

}
