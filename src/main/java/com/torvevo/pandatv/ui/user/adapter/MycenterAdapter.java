/*
 * Adapter for a list of collected content items, showing each item's image, title and the date
 * part of its collect time. The list is created in the constructor and setList appends to it, so a
 * refresh needs clearList first.
 */
package com.torvevo.pandatv.ui.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.utils.ImageLoaderInterface;

import java.util.ArrayList;

public class MycenterAdapter extends BaseAdapter implements ImageLoaderInterface{
	
	private ArrayList<Content> contentlist;
	private LayoutInflater layoutinflater;
	
	class ViewHolder{
		private ImageView image;
		private TextView title;
		private TextView created;
	}
	
	public MycenterAdapter(Context context){
		layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is created up front, so getCount and getItem work before any setList.
		contentlist = new ArrayList<Content>();
	}
	
	public void clearList(){
		if(contentlist!=null){
			contentlist.clear();
		}
	}

	/**
	 * Appends all given items; call clearList first to replace the contents.
	 */
	public void setList(ArrayList<Content> ctlist){
		if(contentlist==null){
			contentlist = new ArrayList<Content>();
		}
		contentlist.addAll(ctlist);
	}
	
	
	
	@Override
	public int getCount() {
		return contentlist==null ? 0 : contentlist.size();
	}

	@Override
	public Object getItem(int position) {
		return contentlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutinflater.inflate(R.layout.user_all_item_show, null);
			holder.image = (ImageView) convertView.findViewById(R.id.all_item_imageview);
			holder.title = (TextView) convertView.findViewById(R.id.user_item_title_text);
			holder.created = (TextView) convertView.findViewById(R.id.user_item_created);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Content content = (Content) getItem(position);
		if(content != null){
			holder.title.setText(content.getTitle());
			
			String time = content.getCollectTime();
			if(!TextUtils.isEmpty(time)){
				// Keeps only the text before the first space, so a value in the form "yyyy-MM-dd
				// HH:mm" shows just the date. A value with no space is shown whole.
				String[] times = time.split(" ");
				holder.created.setText(times[0]);
			}else{
				// Empty or null times clear the text so a recycled row does not show the previous
				// date.
				holder.created.setText("");
			}
			
			imageLoader.displayImage(content.getImg(), holder.image, options,new AnimateFirstDisplayListener());
		}
		return convertView;
	}

}
