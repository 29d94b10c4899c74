/*
 * List adapter for downloaded items, showing the title, a 16:9 thumbnail, the download date, and
 * either the file size on disk or an in-progress label. setList appends to the held list instead
 * of replacing it, so a refresh needs clearList first.
 */
package com.torvevo.pandatv.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.download.DownloadInfo;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheListAdapter extends BaseAdapter implements ImageLoaderInterface {

	/**
	 * Stays null until the first setList; getCount reports 0 while it is null.
	 */
	private List<DownloadInfo> downlist;
	private LayoutInflater layoutinflater;

	class ViewHolder {
		public TextView title;
		public TextView duration;
		public ImageView imageView;
		public TextView status;
		public TextView downing;
		public TextView date;
	}

	public CacheListAdapter(Context context) {
		layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clearList() {
		if (downlist != null) {
			downlist.clear();
		}
	}

	/**
	 * Appends all given items; call clearList first to replace the contents.
	 */
	public void setList(List<DownloadInfo> ctlist) {
		if (downlist == null) {
			downlist = new ArrayList<DownloadInfo>();
		}
		downlist.addAll(ctlist);
	}

	@Override
	public int getCount() {
		return downlist == null ? 0 : downlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Only valid for positions below getCount, since it reads the list directly.
		return downlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutinflater.inflate(R.layout.mycenter_cache_item,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.duration = (TextView) convertView
					.findViewById(R.id.duration);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.downing = (TextView) convertView.findViewById(R.id.downing);
			holder.date =  (TextView) convertView.findViewById(R.id.date);
			// The 16:9 ratio is applied once, when the row is inflated, and is kept for recycled
			// rows.
			Utils.setViewRate(holder.imageView, 16, 9);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DownloadInfo info = (DownloadInfo) getItem(position);
		if (info != null) {
			holder.title.setText(info.getFullTitle());
			if (info.isComplete()) {
				// A complete download shows its size label, while an incomplete one shows the
				// downloading label; the duration is hidden in both cases.
				holder.downing.setVisibility(View.GONE);
				holder.duration.setVisibility(View.GONE);
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText(getFileSizeStr(info));
			} else {
				holder.status.setVisibility(View.GONE);
				holder.downing.setVisibility(View.VISIBLE);
				holder.duration.setVisibility(View.GONE);
			}
			// A zero or negative time clears the date text so a recycled row does not keep the
			// previous item's date.
			if (info.getDownloadTime() > 0) {
				holder.date.setText(Utils.getHumanizationTime(info.getDownloadTime()));
			} else {
				holder.date.setText("");
			}
			// Status text is refreshed for every item, but it is only visible for complete
			// downloads.
			holder.status.setText(getFileSizeStr(info));
			imageLoader.displayImage(info.getImgUrl(),holder.imageView, options, new AnimateFirstDisplayListener());
		
		}
		return convertView;
	}
	
	/**
	 * Reads the file's length from disk on each call. A missing file or one of 0 bytes gives
	 * "文件不存在"; any positive length, such as 2048 bytes, is formatted by Utils.byteToKbOrMb.
	 */
	public String getFileSizeStr(DownloadInfo info){
		String status = "";
		File file = new File(info.getFileSavePath());
		long length = 0;
		if(file.exists()){
			length = file.length();
		}
		if(length > 0){
			status = Utils.byteToKbOrMb(length);
		}else{
			status = "文件不存在";
		}
		return status;
	}
}
