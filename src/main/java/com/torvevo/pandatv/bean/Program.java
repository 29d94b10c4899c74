package com.torvevo.pandatv.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A programme of a channel's schedule. programDate is "yyyy-MM-dd", startTime and endTime the
 * times of day ("HH:mm:ss" or "HH:mm"); a programme whose end is not after its start ends the next
 * day. channel_type_live is the content type of a live content (7 for a recorded programme, whose
 * duration holds the minutes already played); index is its position in the schedule.
 */
public class Program implements Serializable {
	private static final long serialVersionUID = 2731954306728153084L;

	private static final long DAY_MS = 24 * 60 * 60 * 1000L;

	protected int channelId;
	protected String channelName;
	protected String imageUrl;
	protected String programId;
	protected String programName;
	protected String programDate;
	protected String startTime;
	protected String endTime;
	protected String duration;
	protected int channel_type_live;
	protected int index;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * The schedule lists send the channel id as text; an empty or malformed one leaves 0.
	 */
	public void setChannelId(String channelId) {
		try {
			this.channelId = TextUtils.isEmpty(channelId) ? 0 : Integer.parseInt(channelId.trim());
		} catch (NumberFormatException e) {
			this.channelId = 0;
		}
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProgramDate() {
		return programDate;
	}

	public void setProgramDate(String programDate) {
		this.programDate = programDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getChannel_type_live() {
		return channel_type_live;
	}

	public void setChannel_type_live(int channel_type_live) {
		this.channel_type_live = channel_type_live;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The start as epoch milliseconds (the reminder time), or 0 when the date or time does not
	 * parse.
	 */
	public long getStartTimeFormatMS() {
		return toMillis(startTime);
	}

	/**
	 * Not started yet.
	 */
	public boolean isUnplayProgram() {
		return System.currentTimeMillis() < getStartTimeFormatMS();
	}

	/**
	 * On air now: started, and its end not reached.
	 */
	public boolean isPlaying() {
		long now = System.currentTimeMillis();
		return now >= getStartTimeFormatMS() && now < getEndTimeMS();
	}

	/**
	 * Over, so it can be watched again (look-back).
	 */
	public boolean isReviewProgram() {
		return System.currentTimeMillis() >= getEndTimeMS();
	}

	private long getEndTimeMS() {
		long start = getStartTimeFormatMS();
		long end = toMillis(endTime);
		if (end <= start) {
			end += DAY_MS;
		}
		return end;
	}

	private long toMillis(String time) {
		if (TextUtils.isEmpty(programDate) || TextUtils.isEmpty(time)) {
			return 0;
		}
		// "HH:mm" has one colon, "HH:mm:ss" two.
		String pattern = time.indexOf(':') == time.lastIndexOf(':') ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(programDate + " " + time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
