/*
 * Shows Content items as grid cells with a 16:9 image, a title, a subtitle and an optional update
 * number, and opens the video screen when an image is tapped. The image carries its Content as a
 * tag; the ImgClickListener attached to each cell reads that tag on click, adds a breadcrumb to
 * it, and hands it to OpenHandler with the stored context. Data arrives through setContentList.
 * resetContentList swaps in an empty list and refreshes, while clearDate empties the current list
 * without refreshing.
 */
package com.torvevo.pandatv.ui.subscribe.adapter;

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
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SubNoGridAdapter extends BaseAdapter implements ImageLoaderInterface {
	private LayoutInflater inflater;
	private List<Content> contentList=null;
	private Context context;

	public SubNoGridAdapter(Context context){
		this.inflater=(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	/**
	 * The first non-null list is kept by reference rather than copied, so later additions and
	 * clearDate also change the caller's list; a null argument is ignored.
	 */
	public void setContentList(List<Content> contentList){
		if(contentList!=null){
			if(this.contentList==null){
				this.contentList=contentList;
			}else{
				this.contentList.addAll(contentList);
			}
		}
	}
	/**
	 * Assigns a new empty list instead of clearing, so a list handed in earlier is left intact;
	 * the refresh then shows zero cells.
	 */
	public void resetContentList(){
		this.contentList=new ArrayList<Content>();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return contentList==null?0:contentList.size();
	}

	@Override
	public Content getItem(int position) {
		return contentList==null?null:contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is logged, and the partly filled view is still returned, so
		// one bad item does not stop the grid from drawing.
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.sub_no_grid_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.sub_no_grid_img);
				// Attached once per inflated cell. It needs no position because it reads the bound
				// Content from the view tag at click time.
				holder.img.setOnClickListener(new ImgClickListener());
				Utils.setViewRate(holder.img, 16, 9);
				holder.title = (TextView) convertView.findViewById(R.id.sub_no_grid_title);
				holder.intro = (TextView) convertView.findViewById(R.id.sub_no_grid_intro);
				holder.index = (TextView) convertView.findViewById(R.id.sub_no_grid_index);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Content content = contentList.get(position);
			holder.img.setTag(content);
			if(content!=null){
				holder.title.setText(content.getTitle());
				holder.intro.setText(content.getSubtitle());		
				imageLoader.displayImage(content.getImg(), holder.img, options,new AnimateFirstDisplayListener());
				// Hides the badge when the update number is null or empty. The VISIBLE branch
				// restores it on recycled cells that get a value.
				if(TextUtils.isEmpty(content.getUpdateNumber())){
					holder.index.setVisibility(View.GONE);
				}else{
					holder.index.setVisibility(View.VISIBLE);
					holder.index.setText(content.getUpdateNumber());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	class ImgClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Relies on getView having tagged the image with the Content bound to this cell.
			Content con =(Content) v.getTag();
			/* 添加面包屑返回路径 */
			con.addCrumb("我的订阅", 1);
			OpenHandler.openVodActivity(context, con);
		}
	}

	public class ViewHolder {
		private ImageView img;
		private TextView title;
		private TextView intro;
		private TextView index;
		
	}
	public void clearDate() {
		if(contentList!=null){
			contentList.clear();
		}
	}
}
