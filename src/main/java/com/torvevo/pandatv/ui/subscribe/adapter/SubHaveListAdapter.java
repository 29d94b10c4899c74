/*
 * Binds an appendable list of Content items to list rows showing a title, an image, a release
 * time, two counters, a favourite marker and a share control. flag selects between two time
 * layouts: with 0 the primary time view and the column name are shown, otherwise only the
 * alternate time view is. Each clickable child is tagged with its Content and wired to the
 * listener given through setOnclickListner, so one shared listener can tell which item and which
 * control was tapped. The listener has to be set before rows are bound, and setList and clearList
 * do not refresh the view.
 */
package com.torvevo.pandatv.ui.subscribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.subscribe.SubHaveListFragment;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;

import java.util.ArrayList;

public class SubHaveListAdapter extends BaseAdapter implements ImageLoaderInterface{
	
	private ArrayList<Content> list;
	private LayoutInflater inflaterLinLayout;
	private int flag;

	private SubHaveListFragment.MyClickListener onclickListner;
	
	/**
	 * Returns the live backing list, not a copy, so caller changes appear on the next refresh; it
	 * is null until setList is first called.
	 */
	public ArrayList<Content> getList() {
		return list;
	}

	/**
	 * @param flag 0: show release time and column name; otherwise show the alternate time view only
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	public  void setOnclickListner(SubHaveListFragment.MyClickListener onclickListner){
		this.onclickListner=onclickListner;
	}

	public SubHaveListAdapter(Context context){
		this.inflaterLinLayout =(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Appends to the existing items and creates the list on first use. The argument must not be
	 * null because addAll is called on it directly.
	 */
	public void setList(ArrayList<Content> list){
		if(this.list==null){
			this.list=new ArrayList<Content>();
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
			convertView = inflaterLinLayout.inflate(R.layout.sub_list_have_item,null);
			holder.title = (TextView) convertView.findViewById(R.id.sub_list_title);
			holder.favourite=(TextView) convertView.findViewById(R.id.sub_list_favourite);
			holder.zan=(TextView) convertView.findViewById(R.id.sub_list_zan);
			holder.cai=(TextView) convertView.findViewById(R.id.sub_list_cai);
			holder.share=(TextView) convertView.findViewById(R.id.sub_list_share);
			holder.time=(TextView) convertView.findViewById(R.id.sub_list_time);
			holder.time1=(TextView) convertView.findViewById(R.id.sub_list_time1);
			holder.img=(ImageView) convertView.findViewById(R.id.sub_list_img);
			holder.column_type = (TextView) convertView.findViewById(R.id.sub_list_type);
			// Fixes the image's aspect at 12 by 5 once, when the row is created, so recycled rows
			// keep that shape without resizing again.
			Utils.setViewRate(holder.img, 12, 5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Content content = (Content) getItem(position);
		holder.img.setTag(content.getImg());
		// Every branch sets visibility both ways because rows are recycled. For example, a row
		// first bound with flag 0 and reused under flag 1 would otherwise keep its primary time
		// and column name visible.
		if(flag==0){
			holder.time1.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(content.getReleaseTime());
			holder.column_type.setVisibility(View.VISIBLE);
			if(content.getColumn()!=null){
				holder.column_type.setText(content.getColumn().getName());
			}else{
				// Clears any column name left from an earlier item when this one has no column.
				holder.column_type.setText("");
			}
		}else{
			holder.time1.setVisibility(View.VISIBLE);
			holder.time1.setText(content.getReleaseTime());
			holder.time.setVisibility(View.GONE);
			holder.column_type.setVisibility(View.GONE);
		}
		if(content != null){
			// Favourite state is shown only by swapping the background drawable; the text is left
			// unchanged.
			if(content.isIscollected()){
				holder.favourite.setBackgroundResource(R.drawable.sub_favourited_icon);
			}else{
				holder.favourite.setBackgroundResource(R.drawable.sub_favourite_icon);
			}
			holder.zan.setText("赞  "+content.getTopCount());
			holder.cai.setText("踩  "+content.getStepCount());
			holder.title.setText(content.getTitle());
			// Image loading errors are logged and swallowed, so one bad image does not stop the
			// rest of the row from binding.
			try {
				imageLoader.displayImage(content.getImg(), holder.img, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.zan.setTag(content);
			holder.cai.setTag(content);
			holder.favourite.setTag(content);
			holder.share.setTag(content);
			// This tag replaces the image URL string set earlier, so the click listener receives
			// the Content object instead.
			holder.img.setTag(content);
			// Without a listener the controls are left unwired here, and rows recycled from an
			// earlier bind keep whatever listener they already had.
			if(onclickListner!=null){
				holder.favourite.setOnClickListener(onclickListner);
				holder.zan.setOnClickListener(onclickListner);
				holder.cai.setOnClickListener(onclickListner);
				holder.share.setOnClickListener(onclickListner);
				holder.img.setOnClickListener(onclickListner);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		private TextView title;
		private TextView favourite;
		private TextView zan;
		private TextView cai;
		private TextView share;
		private TextView time;
		private TextView time1;
		private ImageView img;
		private TextView column_type;
	}
}
