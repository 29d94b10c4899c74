package com.torvevo.pandatv.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One video download: what is fetched, where it is saved and how far it got. DownloadManager keeps
 * these rows with DbUtils (the id is the key). The running handler and the check mark of the
 * offline list are not stored.
 */
public class DownloadInfo {

	/** DbUtils' key, 0 for a new download */
	private long id;

	/** the content's id */
	private int cid;
	private String title;
	/** the segment of a multi-segment content, empty otherwise */
	private String segmentId;
	private String segmentTitle;
	/** whether this is one segment of a multi-segment content */
	private boolean multiple;
	private String imgUrl;

	private String downloadUrl;
	private String fileName;
	private String fileSavePath;
	private boolean autoResume;
	private boolean autoRename;

	/** the name of an HttpHandler.State */
	private String state = HttpHandler.State.WAITING.name();
	private long progress;
	private long fileLength;
	/** when the download was added, in milliseconds */
	private long downloadTime;
	/** when the saved file was last played, in milliseconds; 0 if never */
	private long watchTime;

	private transient HttpHandler<File> handler;
	private transient boolean checked;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId;
	}

	public String getSegmentTitle() {
		return segmentTitle;
	}

	public void setSegmentTitle(String segmentTitle) {
		this.segmentTitle = segmentTitle;
	}

	/**
	 * The title, followed by the segment's title for one segment of a multi-segment content.
	 */
	public String getFullTitle() {
		if (multiple && segmentTitle != null && segmentTitle.length() > 0) {
			return title + " " + segmentTitle;
		}
		return title;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public HttpHandler.State getState() {
		return HttpHandler.State.valueOf(state);
	}

	public void setState(HttpHandler.State state) {
		this.state = state.name();
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	/**
	 * Finished: the download succeeded, or every byte of a known length has arrived.
	 */
	public boolean isComplete() {
		return getState() == HttpHandler.State.SUCCESS || (fileLength > 0 && progress >= fileLength);
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public void setWatchTime(long watchTime) {
		this.watchTime = watchTime;
	}

	/**
	 * Whether the saved file has been played once.
	 */
	public boolean isAlreadyWatch() {
		return watchTime > 0;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
