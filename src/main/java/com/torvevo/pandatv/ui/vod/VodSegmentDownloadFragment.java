/*
 * Shows a grid of one Content's segments, lets the user queue a segment for download, and marks
 * the segments already in the download list. setContent and setSegment hold the inputs.
 * onViewCreated builds the adapter over the content's own segment list, highlights the current
 * segment and starts refreshData. refreshData matches segments against the DownloadHandler's list
 * on a background task and sets their downloaded flags, which the adapter reads when redrawing. A
 * click queues the download through the same handler and stores the result on the clicked segment.
 */
package com.torvevo.pandatv.ui.vod;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.download.DownloadInfo;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.handler.DownloadHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.DeviceUtils;
import com.torvevo.pandatv.utils.MyAsyncTask;
import com.torvevo.pandatv.utils.Utils;

import java.util.List;

public class VodSegmentDownloadFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private Content content;
	private Segment segment;
	private DownloadHandler handler;

	@ViewInject(R.id.segment_gridview)
	private GridView gridView;
	@ViewInject(R.id.free_space_text)
	private TextView freeSpaceText;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public Segment getSegment() {
		return segment;
	}

	public void setSegment(Segment segment) {
		this.segment = segment;
		// Before the view exists the adapter is null, so only the field is stored and
		// onViewCreated applies the selection later.
		selectedCurrentSegment();
	}

	private SegmentDownloadGridAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vod_segment_download, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this);
		handler = new DownloadHandler(getActivity());
		// Free space on external storage in bytes, shown after conversion by Utils.byteToKbOrMb.
		long bytes = DeviceUtils.getSDAvailableSize();
		String space = Utils.byteToKbOrMb(bytes);
		freeSpaceText.setText("剩余空间:" + space);

		// setContent must have been called before the view is created. Content type 3 gets a
		// single column, and other types keep the layout's column count.
		if (content.getContentType() == 3) {
			gridView.setNumColumns(1);
		}
		gridView.setOnItemClickListener(this);
		adapter = new SegmentDownloadGridAdapter(getActivity());
		gridView.setAdapter(adapter);
		// The adapter holds the content's own list, so downloaded flags that refreshData sets on
		// those Segment objects appear after notifyDataSetChanged.
		adapter.setSegments(content.getSegments());
		adapter.notifyDataSetChanged();
		int index = content.indexOfSegment(segment);
		adapter.setSelectedPosition(index);

		refreshData();
	}

	private void selectedCurrentSegment() {
		if (content != null && adapter != null) {
			int index = content.indexOfSegment(segment);
			adapter.setSelectedPosition(index);
		}
	}

	private void refreshData() {
		if (content != null) {
			new MyAsyncTask() {
				@Override
				protected Object doInBackground() {
					// Runs off the UI thread. A segment is marked downloaded when an entry's
					// download URL equals the segment's play URL and the entry's cid equals this
					// content's id. This loop only sets flags to true, and its cost is segments
					// times entries.
					List<Segment> segments = content.getSegments();
					if (segments == null) {
						segments = null;
					} else {
						List<DownloadInfo> downloadInfos = handler
								.getDownloadInfoList();

						// Returning null when there are no segments or no download entries makes
						// onPostExecute skip the redraw.
						if (downloadInfos == null
								|| downloadInfos.size() == 0) {
							segments = null;
						} else {
							// mark segments of this content that are already in the download list
							for (int i = 0, size = segments.size(); i < size; i++) {
								Segment segment = segments.get(i);
								for (int j = 0, dsize = downloadInfos.size(); j < dsize; j++) {
									DownloadInfo info = downloadInfos.get(j);
									if (info.getDownloadUrl().equals(
											segment.getPlayUrl())
											&& content.getId() == info
													.getCid()) {
										segment.setDownloaded(true);
									}
								}
							}
						}
					}
					return segments;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					if (result != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}.execute();
		}
	}

	@OnClick(R.id.btn_close)
	public void onClick(View v) {
		if (v.getId() == R.id.btn_close) {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Segment segment = (Segment) parent.getItemAtPosition(position);
			// download returns whether the segment was queued. That result overwrites the
			// segment's flag, so a refused download also clears an earlier mark.
			boolean isSuccess = handler.download(segment);
			segment.setDownloaded(isSuccess);
			adapter.notifyDataSetChanged();
			// The tracking event is sent only for a queued download, and only when content is set.
			if (isSuccess) {
				if (content != null) {
					TrackEventHandler.trackEvent(content.getTitle(), "下载", segment.getTitle(), context);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			// After a database error, the marks are rebuilt from the download list.
			refreshData();
		}
	}

	class SegmentDownloadGridAdapter extends MyBaseAdapter {
		private List<Segment> segments;
		/**
		 * Index of the highlighted cell. It starts at 0 until setSelectedPosition is called, and
		 * each change redraws the grid.
		 */
		private int selectedPosition = 0;
		
		public SegmentDownloadGridAdapter(Context context) {
			super(context);
		}
		
		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
			notifyDataSetChanged();
		}
		
		public void setSegments(List<Segment> segments) {
			// Keeps the caller's list object, so later changes to it show after the next
			// notifyDataSetChanged.
			this.segments = segments;
		}
		
		@Override
		public int getCount() {
			// A null list gives an empty grid.
			return segments == null ? 0 : segments.size();
		}
		
		@Override
		public Object getItem(int position) {
			return segments == null ? null : segments.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Segment segment = (Segment) getItem(position);
			ViewHolder holder;
			// Recycled cells reuse the ViewHolder from the view tag. The background and icon are
			// set on every call so that no values carry over from the cell's previous position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.segment_grid_item, null);
				holder.segmentText = (TextView) convertView.findViewById(R.id.segment_num);
				holder.iconText = (ImageView) convertView.findViewById(R.id.icon_download_finish);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.segmentText.setText(segment.getTitle());
			if (selectedPosition == position) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.base_color));
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.border_unselected_color));
			}
			
			if (segment.isDownloaded()) {
				holder.iconText.setVisibility(View.VISIBLE);
			} else {
				holder.iconText.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView iconText;
			public TextView segmentText;
		}
	}
}
