/*
 * Queues video downloads, either for a whole Content or for one Segment, with the download manager
 * obtained from DownloadService, and exposes list and removal calls on that same manager. Both
 * download methods apply the same gates in order. The user must be logged in, and an item whose
 * play URL is already queued is reported and counted as success. The network must be connected,
 * mobile data must be allowed by the saved setting, and the play URL must be non-empty. An item
 * that passes gets a DownloadInfo with a fresh file path and, if the manager accepts it, a
 * download stat.
 */
package com.torvevo.pandatv.ui.handler;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.common.ConfigKeep;
import com.torvevo.pandatv.download.DownloadInfo;
import com.torvevo.pandatv.download.DownloadManager;
import com.torvevo.pandatv.download.DownloadService;
import com.torvevo.pandatv.utils.HttpUtils;
import com.torvevo.pandatv.utils.NetworkType;
import com.torvevo.pandatv.utils.StorageUtils;
import com.torvevo.pandatv.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class DownloadHandler {
	private Context mAppContext;
	private DownloadManager downloadManager;
	private ConfigKeep keep;

	public DownloadHandler(Context context) {
		// Only the application context is kept, so the handler does not hold on to the passed
		// context; ConfigKeep still receives the original one.
		this.mAppContext = context.getApplicationContext();
		this.downloadManager = DownloadService
				.getDownloadManager(mAppContext);
		keep = new ConfigKeep(context);
	}

	public boolean download(Content content) throws DbException {
		boolean result = false;
		// When openLoginIfNeed returns true, the method stops here and returns false.
		if (!OpenHandler.openLoginIfNeed(mAppContext)) {
			// The duplicate check runs before the network check, so an already queued URL returns
			// true even when offline.
			if (downloadManager.contain(content.getPlayUrl())) {
				ToastUtils.showToast("该视频已在您的下载列表中");
				result = true;
			} else if (HttpUtils.isNetworkConnected(mAppContext)) {
				// Passes when the setting allows downloads or the connection is not MOBILE; only
				// mobile data with the setting off is refused.
				if (keep.isAllowDownload(true)
						|| HttpUtils.getNetworkType(mAppContext) != NetworkType.MOBILE) {
					if (TextUtils.isEmpty(content.getPlayUrl())) {
						ToastUtils.showToast("没有下载地址");
					} else {
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.setCid(content.getId());
						downloadInfo.setTitle(content.getTitle());
						downloadInfo.setDownloadUrl(content.getPlayUrl());
						downloadInfo.setImgUrl(content.getImg_16_9());
						downloadInfo.setMultiple(false);
						downloadInfo.setAutoRename(false);
						downloadInfo.setAutoResume(true);
						downloadInfo.setFileName("");
						// The file name is left empty because the generated path already carries
						// the name.
						downloadInfo.setFileSavePath(generateFilePath());
						// The manager's answer becomes the return value and chooses between the
						// success toast plus download stat and the retry toast.
						result = downloadManager.addNewDownload(downloadInfo,
								null);
						if (result) {
							ToastUtils.showToast("已添加到下载");
							// 下载量统计
							StatHandler.count(StatHandler.StatOp.download, content.getId(),
									null);
						} else {
							ToastUtils.showToast("下载失败,请稍候再试");
						}
					}
				} else {
					ToastUtils.showToast("已设置为2G/3G/4G下不允许下载视频");
				}
			}
		}
		return result;
	}

	public boolean download(Segment segment) throws DbException {
		boolean result = false;
		if (!OpenHandler.openLoginIfNeed(mAppContext)) {
			if (downloadManager.contain(segment.getPlayUrl())) {
				ToastUtils.showToast("该视频已在您的下载列表中");
				result = true;
			} else if (HttpUtils.isNetworkConnected(mAppContext)) {
				if (keep.isAllowDownload(true)
						|| HttpUtils.getNetworkType(mAppContext) != NetworkType.MOBILE) {
					if (TextUtils.isEmpty(segment.getPlayUrl())) {
						ToastUtils.showToast("没有下载地址");
					} else {
						DownloadInfo downloadInfo = new DownloadInfo();
						// Title, image and stat id come from the segment's parent Content, while
						// the URL and segment title come from the segment itself. Multiple is set
						// true here and false for whole contents.
						Content content = segment.getContent();
						downloadInfo.setCid(content.getId());
						downloadInfo.setTitle(content.getTitle());
						downloadInfo.setDownloadUrl(segment.getPlayUrl());
						downloadInfo.setImgUrl(content.getImg_16_9());
						downloadInfo.setSegmentId(segment.getTitle());
						downloadInfo.setSegmentTitle(segment.getTitle());
						downloadInfo.setMultiple(true);
						downloadInfo.setAutoRename(false);
						downloadInfo.setAutoResume(true);
						downloadInfo.setFileName("");
						downloadInfo.setFileSavePath(generateFilePath());
						result = downloadManager.addNewDownload(downloadInfo,
								null);
						if (result) {
							ToastUtils.showToast("已添加到下载");
							// 下载量统计
							StatHandler.count(StatHandler.StatOp.download, content.getId(),
									null);
						} else {
							ToastUtils.showToast("下载失败,请稍候再试");
						}
					}
				} else {
					ToastUtils.showToast("已设置为2G/3G/4G下不允许下载视频");
				}
			}
		}
		return result;
	}

	public List<DownloadInfo> getDownloadInfoList() {
		return downloadManager.getDownloadInfoList();
	}

	public List<DownloadInfo> getCompleteDownloadInfoList() {
		return downloadManager.getCompleteDownloadInfoList();
	}

	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		downloadManager.removeDownload(downloadInfo);
	}

	public String generateFilePath() {
		File dir = StorageUtils.getDirByType(mAppContext,
				StorageUtils.StorageType.download);
		// Names the file after the current time in milliseconds with an .mp4 suffix, inside the
		// download storage directory.
		File file = new File(dir, System.currentTimeMillis() + ".mp4");
		return file.getAbsolutePath();
	}
}
