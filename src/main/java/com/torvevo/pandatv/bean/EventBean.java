package com.torvevo.pandatv.bean;

/**
 * An activity (event) of the activity list: name, picture, dates, where it applies, and its page.
 * allowShare shows the share button on that page; transmitToken appends the user's token to the
 * page address.
 */
public class EventBean extends ShareContent {
	private static final long serialVersionUID = 7342106815983607215L;

	/**
	 * The activity list sends no id, so an activity's share is counted under 0.
	 */
	private int id;
	private String activityName;
	private String activityimgUrl;
	private String startDate;
	private String endDate;
	private String range;
	private boolean allowShare;
	private boolean transmitToken;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getTitle() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getImg() {
		return activityimgUrl;
	}

	public void setActivityimgUrl(String activityimgUrl) {
		this.activityimgUrl = activityimgUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public boolean isAllowShare() {
		return allowShare;
	}

	public void setAllowShare(boolean allowShare) {
		this.allowShare = allowShare;
	}

	public boolean isTransmitToken() {
		return transmitToken;
	}

	public void setTransmitToken(boolean transmitToken) {
		this.transmitToken = transmitToken;
	}
}
