package com.torvevo.pandatv.download;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torvevo.pandatv.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of video downloads, saved with DbUtils, and starts, stops and resumes them with
 * HttpUtils.download. The list is split into finished and unfinished downloads by
 * refreshDownloadInfoList. All calls and callbacks run on the main thread.
 */
public class DownloadManager {

	private List<DownloadInfo> downloadInfoList;
	private List<DownloadInfo> completeDownloadInfoList = new ArrayList<DownloadInfo>();
	private List<DownloadInfo> uncompleteDownloadInfoList = new ArrayList<DownloadInfo>();

	private Context mContext;
	private DbUtils db;

	/**
	 * Loads the saved list. A download that was running when the app last stopped has no handler
	 * any more, so it comes back as paused (CANCELLED).
	 */
	DownloadManager(Context appContext) {
		mContext = appContext;
		db = DbUtils.create(mContext);
		try {
			downloadInfoList = db.findAll(Selector.from(DownloadInfo.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (downloadInfoList == null) {
			downloadInfoList = new ArrayList<DownloadInfo>();
		}
		for (DownloadInfo info : downloadInfoList) {
			HttpHandler.State state = info.getState();
			if (state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
					|| state == HttpHandler.State.LOADING) {
				info.setState(HttpHandler.State.CANCELLED);
			}
		}
		refreshDownloadInfoList();
	}

	public List<DownloadInfo> getDownloadInfoList() {
		return downloadInfoList;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	/**
	 * A copy of the whole list, for a screen that only shows it.
	 */
	public List<DownloadInfo> getTempDownloadInfoList() {
		return new ArrayList<DownloadInfo>(downloadInfoList);
	}

	public List<DownloadInfo> getCompleteDownloadInfoList() {
		return completeDownloadInfoList;
	}

	public int getCompleteDownloadInfoListCount() {
		return completeDownloadInfoList.size();
	}

	public List<DownloadInfo> getUncompleteDownloadInfoList() {
		return uncompleteDownloadInfoList;
	}

	public int getUncompleteDownloadInfoListCount() {
		return uncompleteDownloadInfoList.size();
	}

	public DownloadInfo getUncompleteDownloadInfo(int index) {
		return uncompleteDownloadInfoList.get(index);
	}

	/**
	 * Sorts the downloads into the finished and the unfinished list again, keeping their order.
	 */
	public void refreshDownloadInfoList() {
		completeDownloadInfoList.clear();
		uncompleteDownloadInfoList.clear();
		for (DownloadInfo info : downloadInfoList) {
			if (info.isComplete()) {
				completeDownloadInfoList.add(info);
			} else {
				uncompleteDownloadInfoList.add(info);
			}
		}
	}

	/**
	 * Whether a download of this address is in the list.
	 */
	public boolean contain(String downloadUrl) {
		for (DownloadInfo info : downloadInfoList) {
			if (info.getDownloadUrl() != null && info.getDownloadUrl().equals(downloadUrl)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a download and starts it. Returns false, adding nothing, when it has no address or its
	 * address is already in the list.
	 * 
	 * @param callback the screen's callback, or null
	 */
	public boolean addNewDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback)
			throws DbException {
		String url = downloadInfo.getDownloadUrl();
		if (url == null || url.length() == 0 || contain(url)) {
			return false;
		}
		downloadInfo.setDownloadTime(System.currentTimeMillis());
		start(downloadInfo, callback);
		downloadInfoList.add(downloadInfo);
		refreshDownloadInfoList();
		return true;
	}

	/**
	 * Starts a paused or failed download again; with autoResume it goes on from the bytes already
	 * saved.
	 */
	public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback)
			throws DbException {
		start(downloadInfo, callback);
	}

	/**
	 * Resumes every paused or failed download. Returns false, resuming nothing, when no network is
	 * connected, and otherwise whether one was resumed.
	 */
	public boolean resumeAllDownload() throws DbException {
		if (!com.torvevo.pandatv.utils.HttpUtils.isNetworkConnected(mContext)) {
			ToastUtils.showToast("网络不可用，请检查网络");
			return false;
		}
		boolean resumed = false;
		for (DownloadInfo info : uncompleteDownloadInfoList) {
			HttpHandler.State state = info.getState();
			if (state == HttpHandler.State.CANCELLED || state == HttpHandler.State.FAILURE) {
				start(info, null);
				resumed = true;
			}
		}
		return resumed;
	}

	/**
	 * Cancels the running request, if any, and marks the download paused (CANCELLED) at once.
	 */
	public void stopDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		downloadInfo.setState(HttpHandler.State.CANCELLED);
		db.saveOrUpdate(downloadInfo);
	}

	public void stopAllDownload() throws DbException {
		for (DownloadInfo info : downloadInfoList) {
			if (!info.isComplete()) {
				stopDownload(info);
			}
		}
	}

	/**
	 * Stops the download if it runs and takes it out of the list and the database. The saved file
	 * is left for the caller.
	 */
	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		downloadInfoList.remove(downloadInfo);
		refreshDownloadInfoList();
		db.delete(downloadInfo);
	}

	/**
	 * Saves the state and progress of every download.
	 */
	public void backupDownloadInfoList() throws DbException {
		db.saveOrUpdateAll(downloadInfoList);
	}

	private void start(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		HttpUtils http = new HttpUtils();
		HttpHandler<File> handler = http.download(downloadInfo.getDownloadUrl(),
				downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
				downloadInfo.isAutoRename(), new ManagerCallBack(downloadInfo, callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setState(HttpHandler.State.WAITING);
		db.saveOrUpdate(downloadInfo);
	}

	/**
	 * The callback of every download request: it records the state and progress in the
	 * DownloadInfo, then hands each event on to the screen's callback (baseCallBack), which a
	 * screen may set or replace while the download runs. The user tag belongs to that screen's
	 * callback.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		private DownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;

		ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		@Override
		public Object getUserTag() {
			return baseCallBack == null ? null : baseCallBack.getUserTag();
		}

		@Override
		public void setUserTag(Object userTag) {
			if (baseCallBack != null) {
				baseCallBack.setUserTag(userTag);
			}
		}

		@Override
		public void onStart() {
			downloadInfo.setState(HttpHandler.State.STARTED);
			save();
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// A download paused meanwhile stays paused.
			if (downloadInfo.getState() != HttpHandler.State.CANCELLED) {
				downloadInfo.setState(HttpHandler.State.LOADING);
			}
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			downloadInfo.setState(HttpHandler.State.SUCCESS);
			// A server that did not tell the length leaves it to the bytes received.
			if (downloadInfo.getFileLength() > 0) {
				downloadInfo.setProgress(downloadInfo.getFileLength());
			} else {
				downloadInfo.setFileLength(downloadInfo.getProgress());
			}
			save();
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			downloadInfo.setState(HttpHandler.State.FAILURE);
			save();
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			downloadInfo.setState(HttpHandler.State.CANCELLED);
			save();
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}

		/**
		 * Saves the download's row unless it has been removed from the list meanwhile.
		 */
		private void save() {
			if (downloadInfoList.contains(downloadInfo)) {
				try {
					db.saveOrUpdate(downloadInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
