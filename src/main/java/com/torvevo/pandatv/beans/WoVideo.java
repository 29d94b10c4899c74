/*
 * Full video record that extends WoVideoShort with descriptive, playback, sharing and history
 * fields, and serves the share, collect, play and list-display interfaces from them. The sid field
 * chooses between two forms: with an empty sid the share title, share image and collect update id
 * come from the single video, and with a non-empty sid they use multisetTitle, mhorizonImage and
 * id#sid. The play position is kept in playRecord and converted by a factor of 1000 in both
 * directions. Field names and SerializedName keys define its JSON form for Gson.
 */
package com.torvevo.pandatv.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.torvevo.pandatv.ui.util.IBasePlay;
import com.torvevo.pandatv.ui.util.IListShowData;
import com.torvevo.pandatv.utils.ICollect;
import com.torvevo.pandatv.utils.IShares;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class WoVideo extends WoVideoShort implements Serializable , IShares,ICollect,IBasePlay,IListShowData{

	/**
	 * Returned by getCollectType for every instance.
	 */
	public final static int TYPE_DEMAND = 0;
	public final static int TYPE_VIDEO = 1;
	public final static int TYPE_LIVE = 1;

	/**
	 * Returned by getSearchResultVideoType when videosEpisode holds at least one entry; shares the
	 * value 0 with TYPE_DEMAND.
	 */
	public final static int TYPE_EPISODE = 0;
	private static final long serialVersionUID = 863540873312915599L;
	protected int type;
	/**
	 * Gson fills this from the JSON key digest; getDigest returns intro, not this field.
	 */
	@SerializedName("digest")
	protected String digests;
	protected String tag;
	protected String updateInfo;
	protected int upcount;
	protected boolean isVip;
	protected int showType;
	protected String region;

	/**
	 * Used as the share image instead of horizonImage when sid is non-empty.
	 */
	private String mhorizonImage;
	private String mverticalImage;
	/**
	 * Gson reads the key actors and also accepts actor in its place.
	 */
	@SerializedName(alternate = "actor", value = "actors")
	protected String actors;

	protected String year;
	protected String url;
	protected String intro;
	protected String location;
	protected boolean up;
	protected boolean fav=false;
	protected int authed;
	//视频分集序号
	protected int sequence;
	private List<WoClarity> definitions;
	/**
	 * setPlayRecordFromMi stores its input divided by 1000 here and getPlayRecordMill multiplies
	 * back, so the field holds the coarser unit.
	 */
	protected int playRecord;
	protected String shareURL;
	protected String catagory;
	private int playedDefinitionPos;
	protected List<WoVideo> videos;
	private String multisetTitle;
	protected int searchResultVideoType;
	protected boolean available;
	/**
	 * A null or empty sid selects the single-video form in getShareTitle, getShareImage and
	 * getCollectUpdateId; any other value selects the multiset form.
	 */
	protected String sid;
	protected boolean isProvince;
	private ArrayList<VideosEpisode> videosEpisode;
	/**图文直播视频观看时间，返回为空；*/
	protected int watch;

	/**浏览历史记录特有**/
	private Date historyDate;//历史记录的时间,yyMMdd
	private String historyDateStr;//历史记录的时间/YYYY.MM.dd HH:mm

	public ArrayList<VideosEpisode> getVideosEpisode() {
		return videosEpisode;
	}

	public void setVideosEpisode(ArrayList<VideosEpisode> videosEpisode) {
		this.videosEpisode = videosEpisode;
	}

	@Override
	public String getId() {
		//多集点播返回：多集专辑ID=剧集ID+一级分类ID
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Non-static inner class: each instance keeps a reference to its enclosing WoVideo, so Java
	 * serialization of an episode also writes that WoVideo.
	 */
	public class VideosEpisode implements Serializable {
		private String id;
		private int sort = 0;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getShareTitle(){
		// TextUtils.isEmpty treats null and "" alike, so both give title; any other sid gives
		// multisetTitle, which may itself be null if never set.
		return TextUtils.isEmpty(sid)?title:multisetTitle;
	}

	@Override
	public String getSId(){
		return sid;
	}
	@Override
	public String getDigest() {
		// Returns intro, so the interface digest and getDigests differ when the JSON digest key
		// and intro hold different text.
		return intro;
	}

	public String getDigests() {
		return digests;
	}

	public void setDigests(String digests) {
		this.digests = digests;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean vip) {
		isVip = vip;
	}


	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<WoVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<WoVideo> videos) {
		this.videos = videos;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}


	/**
	 * getUp and isUp both read the same up field.
	 */
	public boolean getUp() {
		return up;
	}

	public void setUp(boolean up) {
		this.up = up;
	}

	@Override
	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public int getAuthed() {
		return authed;
	}

	public void setAuthed(int authed) {
		this.authed = authed;
	}

	@Override
	public boolean isPrevue() {
		return isPrevue;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public int getPlayedDefinitionPos() {
		return playedDefinitionPos;
	}

	public void setPlayedDefinitionPos(int playedDefinitionPos) {
		this.playedDefinitionPos = playedDefinitionPos;
	}

	/**
	 * Narrows the return type to WoVideo so a chain started on a WoVideo keeps access to its
	 * setters.
	 */
	@Override
	public WoVideo setPrevue(boolean prevue) {
		isPrevue = prevue;
		return this;
	}

	public String getMultisetTitle() {
		return multisetTitle;
	}

	public WoVideo setMultisetTitle(String multisetTitle) {
		this.multisetTitle = multisetTitle;
		return this;
	}

	public int getSearchResultVideoType() {
		// Derived from the episode list: null or empty gives TYPE_VIDEO (1), one or more entries
		// gives TYPE_EPISODE (0).
		return videosEpisode!=null&&videosEpisode.size()>0?TYPE_EPISODE:TYPE_VIDEO;
	}

	public void setSearchResultVideoType(int searchResultVideoType) {
		this.searchResultVideoType = searchResultVideoType;
	}

	public String getMverticalImage() {
		return mverticalImage;
	}

	public void setMverticalImage(String mverticalImage) {
		this.mverticalImage = mverticalImage;
	}

	public String getMhorizonImage() {
		return mhorizonImage;
	}

	public void setMhorizonImage(String mhorizonImage) {
		this.mhorizonImage = mhorizonImage;
	}

	public int getWatch() {
		return watch;
	}

	public WoVideo setWatch(int watch) {
		this.watch = watch;
		return this;
	}

	public boolean isUp() {
		return up;
	}

	public int getUpcount() {
		return upcount;
	}

	public void setUpcount(int upcount) {
		this.upcount = upcount;
	}

	@Override
	public String getShareURL() {
		return shareURL;
	}

	@Override
	public String getShareImage() {
		// Same choice as getShareTitle: an empty sid gives the inherited horizonImage, otherwise
		// mhorizonImage.
		return TextUtils.isEmpty(sid)?horizonImage:mhorizonImage;
	}

	@Override
	public String getpId() {
		// Returns id, the same value as getId and getCollectId.
		return id;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	public String getCatagory() {
		return catagory;
	}

	public void setCatagory(String catagory) {
		this.catagory = catagory;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public List<WoClarity> getDefinitions() {
		return definitions;
	}

	public void setDefinitions(List<WoClarity> definitions) {
		this.definitions = definitions;
	}

	public int getPlayRecord() {
		return playRecord;
	}

	public void setPlayRecord(int playRecord) {
		this.playRecord = playRecord;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public String getSid() {
		return sid;
	}

	public boolean isProvince() {
		return isProvince;
	}

	public void setProvince(boolean province) {
		isProvince = province;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public Date getHistoryDate() {
		return historyDate;
	}

	public void setHistoryDate(Date historyDate) {
		this.historyDate = historyDate;
	}

	public String getHistoryDateStr() {
		return historyDateStr;
	}

	public void setHistoryDateStr(String historyDateStr) {
		this.historyDateStr = historyDateStr;
	}

	public void setPlayRecordFromMi(int playRecordMi){
		// Negative input leaves playRecord unchanged; otherwise integer division drops the
		// remainder, e.g. 65432 becomes 65.
		if (playRecordMi>=0){
			this.playRecord = playRecordMi / 1000;
		}
	}

	public int getPlayRecordMill(){
		// Inverse of setPlayRecordFromMi without the dropped part: 65 gives 65000; a playRecord
		// above 2147483 overflows int.
		return playRecord * 1000;
	}

	public String getCollectUpdateId(){
		// Key for updating a collect entry: an empty sid gives id, otherwise id#sid, e.g. id v1
		// and sid s2 give v1#s2.
		return TextUtils.isEmpty(sid)?id:id+"#"+sid;
	}

	@Override
	public String toString() {
		return "WoVideo{" +
				"id=" +id+
				", sid=" +sid+
				", type=" + type +
				", title='" + title + '\'' +
				", horizonImage='" + horizonImage + '\'' +
				", verticalImage='" + verticalImage + '\'' +
				", multisetTitle='" + multisetTitle + '\'' +
				", mhorizonImage='" + mhorizonImage + '\'' +
				", mverticalImage='" + mverticalImage + '\'' +
				", digests='" + digests + '\'' +
				", tag='" + tag + '\'' +
				", updateInfo='" + updateInfo + '\'' +
				", upcount='" + upcount + '\'' +
				", isVip=" + isVip +
				", showType=" + showType +
				", region='" + region + '\'' +
				", year='" + year + '\'' +
				", url='" + url + '\'' +
				", intro='" + intro + '\'' +
				", location='" + location + '\'' +
				", up=" + up +
				", fav=" + fav +
				", authed=" + authed +
				", isPrevue=" + isPrevue +
				", watch=" + watch +
				", playRecord=" + playRecord +
				", definitions=" + definitions +
				", videos=" + videos +
				'}';
	}

	@Override
	public String getCollectId() {
		return id;
	}

	@Override
	public int getCollectType() {
		// Constant for all videos, whatever type or sid says.
		return TYPE_DEMAND;
	}

	@Override
	public boolean haseCollected() {
		// Mirrors the fav flag, which starts false.
		return isFav();
	}
}
