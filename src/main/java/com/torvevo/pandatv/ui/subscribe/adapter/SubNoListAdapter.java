/*
 * Binds an appendable list of Column items to rows showing the column's name, description and
 * corner image, its subscription state, and a nested grid of its contents. Subscription state is
 * read from ColumnSubDao on every bind. Tapping the state icon passes the DAO, the column and the
 * context to ColumnSubHandler and then refreshes the list, so the row redraws from the updated
 * state. The inflater, the context and the image loader used here come from MyBaseAdapter.
 */
package com.torvevo.pandatv.ui.subscribe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.handler.ColumnSubHandler;
import com.torvevo.pandatv.view.MyGridView;

import java.util.ArrayList;

public class SubNoListAdapter extends MyBaseAdapter{
	private ArrayList<Column> list;
	private ColumnSubDao dao;
	
	public SubNoListAdapter(Context context){
		super(context);
		dao = new ColumnSubDao(context);
	}

	/**
	 * Appends without refreshing. The argument must be non-null because addAll is called on it
	 * directly.
	 */
	public void setList(ArrayList<Column> list){
		if(this.list==null){
			this.list=new ArrayList<Column>();
		}
		this.list.addAll(list);
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	public void clearList(){
		if(list!=null){
			list.clear();
		}
	}
	
	@Override
	public Object getItem(int position) {		
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sub_list_no_item, null);		
			holder.title = (TextView) convertView.findViewById(R.id.sub_list_no_title);
			holder.coner_img = (ImageView) convertView.findViewById(R.id.column_cornerImgUrl);
			holder.intro=(TextView) convertView.findViewById(R.id.sub_list_no_intro);
			holder.sub_state=(ImageView) convertView.findViewById(R.id.sub_state);
			holder.sub=(TextView) convertView.findViewById(R.id.sub);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.sub_no_gridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Column column = (Column) getItem(position);
		holder.title.setText(column.getName());
		holder.intro.setText(column.getDesc());
		imageLoader.displayImage(column.getCornerPic(), holder.coner_img, optionsNoEmpty,new AnimateFirstDisplayListener());
		// A stored record for the column id means subscribed. Both branches set the icon and the
		// label, so recycled rows do not keep the previous column's state.
		if(dao.queryOne(column.getId())!=null){
			holder.sub_state.setBackgroundResource(R.drawable.follow_subed_state);
			holder.sub.setText("已订阅");
		}else{
			holder.sub_state.setBackgroundResource(R.drawable.follow_sub_state);
			holder.sub.setText("订阅");
		}
		// A new listener on each bind captures this row's Column, so a recycled row's icon acts on
		// the column it now shows.
		holder.sub_state.setOnClickListener(new SubClickListener(column));
		// A fresh child adapter is built on every bind, so the nested grid shows only this
		// column's content list and nothing carries over between binds.
		SubNoGridAdapter secAdapter = new SubNoGridAdapter(context);
		holder.gridView.setAdapter(secAdapter);
		// The data is set after the adapter is attached, so the explicit notify on the next line
		// is what makes the grid display the items.
		secAdapter.setContentList(column.getContentList());
		secAdapter.notifyDataSetChanged();
		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private ImageView coner_img;
		private TextView intro;
		private ImageView sub_state;
		private TextView sub;
		private MyGridView gridView;
	}
	
	class SubClickListener implements View.OnClickListener{
		private Column column;
		public SubClickListener(Column column){
			this.column=column;
		}
		@Override
		public void onClick(View v) {
			ColumnSubHandler.handleSubState(dao, column, context);
			// Rebinds every row, which queries the DAO again, so the tapped column's icon and
			// label reflect the new state.
			notifyDataSetChanged();
		}	
	}
}
