/*
 * Shows the downloads that are not yet complete in a list, letting the user pause or resume them
 * one by one or all together, select rows in an edit mode and delete them along with their saved
 * files. The list adapter reads rows straight from the shared DownloadManager, so every redraw
 * reflects the manager's current list rather than a copy. Each bound row hands a weak reference to
 * its view holder to the download's request callback, and download events then redraw that row
 * through it. Edit mode, the select-all toggle and the bottom bar change together, driven by the
 * labels shown on the buttons.
 */
package com.torvevo.pandatv.ui.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.download.DownloadInfo;
import com.torvevo.pandatv.download.DownloadManager;
import com.torvevo.pandatv.download.DownloadService;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment {

	@ViewInject(R.id.btn_stop_all)
	private Button btnStopAll;
	
	@ViewInject(R.id.btn_select_all)
	private Button btnSelectAll;
	
	@ViewInject(R.id.btn_edit)
	private Button btnEdit;
	
	@ViewInject(R.id.bottom)
	private ViewGroup bottomLayout;
	
	@ViewInject(R.id.listview)
	private ListView downloadList;

	@ViewInject(R.id.hint_text)
	private TextView hintText;
	
	@ViewInject(R.id.empty_layout)
	private View emptyLayout;

	private DownloadListAdapter downloadListAdapter;
	private Context mAppContext;
	private DownloadManager downloadManager;
	
	private OnEditStatusChangeListener onEditStatusChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the root view takes no layout parameters
		// from the container.
		View v = inflater.inflate(R.layout.fragment_offline_downloading, null);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Injection must run before any annotated view field is used below, or those fields are
		// still null.
		ViewUtils.inject(this);
		
		
		downloadList.setEmptyView(emptyLayout);
		hintText.setText("您还没有缓存视频");
		mAppContext = getActivity().getApplicationContext();
		downloadManager = DownloadService.getDownloadManager(mAppContext);
		// Reloading before the adapter exists means the first getCount already sees the manager's
		// current rows.
		downloadManager.refreshDownloadInfoList();

		downloadListAdapter = new DownloadListAdapter(mAppContext);

		downloadList.setAdapter(downloadListAdapter);

		// Sets the pause-all label once from the current states; later changes come from row
		// clicks and the pause-all button.
		refreshBtnStatus();
	}
	@Override
	public void onResume() {
		super.onResume();
		downloadListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		// The manager's list is saved before the fragment goes away; a database failure is only
		// logged, so destruction still completes.
		try {
			if (downloadManager != null) {
				downloadManager.backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		super.onDestroy();
	}

	/**
	 * Picks the pause-all label when at least one download is waiting or loading, otherwise the
	 * start-all label. With no unfinished downloads it returns early and leaves the label
	 * unchanged.
	 */
	private void refreshBtnStatus() {
		if (downloadManager == null || downloadManager.getUncompleteDownloadInfoListCount() == 0) {
			return;
		}
		
		List<DownloadInfo> list = downloadManager.getUncompleteDownloadInfoList();
		
		boolean hasDownloading = false;
		for (int i = 0, size = list.size(); i < size; i++) {
			DownloadInfo info = list.get(i);
			if (info.getState() == HttpHandler.State.WAITING || info.getState() == HttpHandler.State.LOADING) {
				hasDownloading = true;
				break;
			}
		}
		if (hasDownloading) {
			btnStopAll.setText("全部暂停");
		} else {
			btnStopAll.setText("全部开始");
		}
	}
	@OnClick(R.id.btn_stop_all)
	public void onStopAll(View v) {
		try {
			if (downloadManager == null || downloadManager.getUncompleteDownloadInfoListCount() == 0) {
				return;
			}
			downloadManager.getDownloadInfoListCount();
			// The button's current label decides the action, so the label and the real download
			// states must stay in step through refreshBtnStatus. The label switches to pause-all
			// only when resumeAllDownload reports true.
			if (btnStopAll.getText().equals("全部开始")) {
				boolean isContinue = downloadManager.resumeAllDownload();
				if (isContinue) {
					btnStopAll.setText("全部暂停");
					showToast("已全部开始下载");
				}
			} else if (btnStopAll.getText().equals("全部暂停")) {
				downloadManager.stopAllDownload();
				btnStopAll.setText("全部开始");
				showToast("已全部暂停下载");
			}
			downloadListAdapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks every unfinished row as checked and flips the toggle label; a null list leaves both
	 * untouched.
	 */
	private void selectAll() {
		if (downloadManager.getUncompleteDownloadInfoList() != null) {
			for (DownloadInfo info : downloadManager.getUncompleteDownloadInfoList()) {
				info.setChecked(true);
			}
			btnSelectAll.setText("取消");
		}

	}
	
	private void deselectAll() {
		if (downloadManager.getUncompleteDownloadInfoList() != null) {
			for (DownloadInfo info : downloadManager.getUncompleteDownloadInfoList()) {
				info.setChecked(false);
			}
			btnSelectAll.setText("全选");
		}
	}
	
	/**
	 * Edit mode is only entered when there is something to edit, and it always starts with no rows
	 * checked.
	 */
	private void startEdit() {
		try {
			if (downloadManager == null || downloadManager.getUncompleteDownloadInfoListCount() == 0) {
				return;
			}
			deselectAll();
			downloadListAdapter.setEditable(true);
			bottomLayout.setVisibility(View.VISIBLE);
			btnEdit.setText("完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public so a container can end edit mode; it also clears every check, so a later edit session
	 * starts fresh.
	 */
	public void stopEdit() {
		try {
			deselectAll();
			downloadListAdapter.setEditable(false);
			bottomLayout.setVisibility(View.GONE);
			btnEdit.setText("编辑");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.edit)
	public void onClickEdit(View v) {
		// The list is reloaded first so the row count matches the manager before the mode changes
		// and the list redraws.
		downloadManager.refreshDownloadInfoList();
		if (downloadListAdapter.isEditable) {
			stopEdit();
		} else {
			startEdit();
		}
		downloadListAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.btn_delete)
	public void onClickDetele(View v) {
		
		try {
			// Each checked item is removed from the manager and then its file is deleted. A file
			// deletion failure is caught per item, so the rest are still processed; afterwards
			// edit mode ends and the checks are cleared.
			List<DownloadInfo> downloadInfos = downloadListAdapter.getCheckItems();
			if (downloadInfos != null && downloadInfos.size() != 0) {
				for (DownloadInfo downloadInfo : downloadInfos) {
					downloadManager.removeDownload(downloadInfo);
					try {
						File file = new File(downloadInfo.getFileSavePath());
						file.delete();
					} catch (Exception e)  {
						e.printStackTrace();
					}
				}
				stopEdit();
				downloadListAdapter.notifyDataSetChanged();
			} else {
				showToast("请先选择要删除的内容");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.btn_select_all)
	public void onClickSelectAll(View v) {
		// The toggle label, kept in step by selectAll, deselectAll and the row checkbox listener,
		// decides which way to go.
		if (btnSelectAll.getText().equals("全选")) {
			selectAll();
		} else if (btnSelectAll.getText().equals("取消")) {
			deselectAll();
		}
		downloadListAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true only when every unfinished item is checked. An empty list also gives true,
	 * since the loop has nothing to reject; a null list gives false.
	 */
	private boolean isSelectedAll() {
		if (downloadManager.getUncompleteDownloadInfoList() != null) {
			for (DownloadInfo info : downloadManager.getUncompleteDownloadInfoList()) {
				if (info.isChecked() == false) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	public OnEditStatusChangeListener getOnEditStatusChangeListener() {
		return onEditStatusChangeListener;
	}

	public void setOnEditStatusChangeListener(
			OnEditStatusChangeListener onEditStatusChangeListener) {
		this.onEditStatusChangeListener = onEditStatusChangeListener;
	}

	/**
	 * Holds the views of one row and the download it currently shows. A recycled row is pointed at
	 * a new download through update, so clicks and refreshes always act on the latest bound item.
	 */
	public class DownloadItemViewHolder {

		private DownloadInfo downloadInfo;

		/**
		 * Bound to the whole row layout, so a tap anywhere on the row triggers stop.
		 */
		@ViewInject(R.id.download_item_layout)
		View stopBtn;

		@ViewInject(R.id.download_progressbar)
		ProgressBar progressBar;

		@ViewInject(R.id.download_state)
		TextView state;

		@ViewInject(R.id.download_label)
		TextView label;

		@ViewInject(R.id.download_file_size)
		TextView fileSize;

		@ViewInject(R.id.download_image)
		ImageView image;
		
		@ViewInject(R.id.checkbox)
		CheckBox checkBox;
		

		public DownloadItemViewHolder(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		/**
		 * Toggles the download: waiting, started or loading downloads are stopped, while cancelled
		 * or failed ones are resumed with a fresh UI callback. Other states such as success do
		 * nothing; the list and the pause-all label are then refreshed either way.
		 */
		@OnClick(R.id.download_item_layout)
		public void stop(View view) {
			HttpHandler.State state = downloadInfo.getState();
			switch (state) {
			case WAITING:
			case STARTED:
			case LOADING: {
				try {
					downloadManager.stopDownload(downloadInfo);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
			}
				break;
			case CANCELLED:
			case FAILURE:
				try {
					downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				break;
			default:
				break;
			}
			downloadListAdapter.notifyDataSetChanged();
			refreshBtnStatus();
		}

		public void update(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			refresh();
		}

		/**
		 * Percent is progress times 100 divided by file length, cast to int; for example 512000 of
		 * 2048000 bytes gives 25. When the length is not yet known (zero or less) the bar shows 0,
		 * percent stays 0 and the size text is not touched.
		 */
		public void refresh() {
			int percent = 0;
			if (downloadInfo.getFileLength() > 0) {
				percent = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
				progressBar.setProgress(percent);
				String progress = Utils.byteToKbOrMb(downloadInfo.getProgress());
				String total = Utils.byteToKbOrMb(downloadInfo.getFileLength());
				
				fileSize.setText(progress + "/" + total);
			} else {
				progressBar.setProgress(0);
			}
			HttpHandler.State state = downloadInfo.getState();
			switch (state) {
			case WAITING:
				this.state.setText("等待中...");
				this.state.setTextColor(context.getResources().getColor(R.color.subtitle_color));
				break;
			case STARTED:
				this.state.setText("准备下载");
				this.state.setTextColor(context.getResources().getColor(R.color.subtitle_color));
				break;
			case LOADING:
				this.state.setText("下载中" + percent + "%");
				this.state.setTextColor(context.getResources().getColor(R.color.base_color));
				break;
			// A cancelled download that has every byte is shown as finished, and is treated like
			// success: the list is reloaded and the finish notice is sent.
			case CANCELLED:
				if (downloadInfo.isComplete()) {
					this.state.setText("已完成");
					this.state.setTextColor(context.getResources().getColor(R.color.subtitle_color));
					downloadManager.refreshDownloadInfoList();
					sendDownloadFinishBroadcast(downloadInfo);
				} else {
					this.state.setText("已暂停");
					this.state.setTextColor(context.getResources().getColor(R.color.subtitle_color));
				}
				break;
			case FAILURE:
				this.state.setText("下载失败");
				this.state.setTextColor(context.getResources().getColor(R.color.warn_color));
				break;
			case SUCCESS:
				this.state.setText("已完成");
				this.state.setTextColor(context.getResources().getColor(R.color.subtitle_color));
				downloadManager.refreshDownloadInfoList();
				sendDownloadFinishBroadcast(downloadInfo);
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Shows a toast naming the finished item and, only while the fragment is attached to an
	 * activity, sends the download_finish broadcast.
	 */
	private void sendDownloadFinishBroadcast(DownloadInfo downloadInfo) {
		showToast(downloadInfo.getTitle() + " " + downloadInfo.getSegmentTitle() + " 下载完成");
		Activity activity = getActivity();
		if (activity != null) {
			Intent intent = new Intent("download_finish");
			activity.sendBroadcast(intent);
		}
	}
	
	/**
	 * Reads its rows from the manager's unfinished list on each call, so notifyDataSetChanged is
	 * enough to pick up additions and removals.
	 */
	class DownloadListAdapter extends MyBaseAdapter {

		private boolean isEditable = false;
		public DownloadListAdapter(Context context) {
			super(context);
		}

		public boolean isEditable() {
			return isEditable;
		}

		/**
		 * Any registered listener is told of the new edit state each time it is set.
		 */
		public void setEditable(boolean isEditable) {
			this.isEditable = isEditable;
			if (onEditStatusChangeListener != null) {
				onEditStatusChangeListener.onEditStatusChange(isEditable, 1);
			}
		}
		
		@Override
		public int getCount() {
			// Without a manager the list shows no rows, and its empty view appears.
			return downloadManager == null ? 0 : downloadManager.getUncompleteDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return downloadManager.getUncompleteDownloadInfo(position);
		}
		
		/**
		 * Returns null when the manager has no list, otherwise a new list of checked items that
		 * may be empty; the delete handler treats both as nothing selected.
		 */
		public List<DownloadInfo> getCheckItems() {
			List<DownloadInfo> checkedList = null;
			if (downloadManager.getUncompleteDownloadInfoList() == null) {
				return null;

			} else {
				checkedList = new ArrayList<DownloadInfo>();
				for (DownloadInfo info : downloadManager.getUncompleteDownloadInfoList()) {
					if (info.isChecked()) {
						checkedList.add(info);
					}
				}
			}
			return checkedList;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DownloadInfo downloadInfo = (DownloadInfo) getItem(position);
			DownloadItemViewHolder holder = null;
			// A new row creates its holder and injects its views once; a recycled row reuses the
			// holder stored in its tag and rebinds it to this position's download.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.offline_downloading_item, null);
				holder = new DownloadItemViewHolder(downloadInfo);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				holder.refresh();
			} else {
				holder = (DownloadItemViewHolder) convertView.getTag();
				holder.update(downloadInfo);
			}
			// Only downloads with an active handler get a callback link. A manager callback
			// without a UI callback gets one here, and the holder is attached weakly so the
			// callback does not keep the row alive.
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				// attach a UI callback so progress updates refresh this row
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
					}
				}
				callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(holder));
			}
			imageLoader.displayImage(downloadInfo.getImgUrl(), holder.image,  options, new AnimateFirstDisplayListener());
			holder.label.setText(downloadInfo.getFullTitle());
			holder.checkBox.setChecked(downloadInfo.isChecked());
			
			if (isEditable) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			// A new listener is set on each bind so the click writes to the download now shown in
			// this row, not one the row showed before recycling.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					downloadInfo.setChecked(checkBox.isChecked());
					
					// Keeps the toggle label in line with the checks: it shows cancel once every
					// row is checked and select-all otherwise.
					if (DownloadingFragment.this.isSelectedAll()) {
						btnSelectAll.setText("取消");
					} else {
						btnSelectAll.setText("全选");
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Every download event goes to refreshListItem, which redraws the row whose holder getView
	 * attached as the user tag.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {
		
		private void refreshListItem() {
			// The tag stays null until a bind attaches a holder, and the weak reference may
			// already be cleared; in either case nothing is redrawn.
			if (userTag == null) {
				return;
			}
			WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
			DownloadItemViewHolder holder = tag.get();
			if (holder != null) {
				holder.refresh();
				// Only a download event redraws the list; a bind that refreshes its row must not
				// start another layout pass.
				downloadListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			refreshListItem();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}

}
