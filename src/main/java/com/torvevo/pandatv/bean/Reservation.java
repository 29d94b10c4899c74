package com.torvevo.pandatv.bean;

/**
 * A reminder for a programme: the programme's channel and times (taken over with
 * mergeChannelProgram), the title to show, and when to remind (epoch milliseconds).
 * reservationid is the row id in the reminder table, which is also the alarm's request code.
 */
public class Reservation extends Program {
	private static final long serialVersionUID = -4035861724973316298L;

	private int reservationid;
	private long reservationtime;
	private String reservationtitle;

	public int getReservationid() {
		return reservationid;
	}

	public void setReservationid(int reservationid) {
		this.reservationid = reservationid;
	}

	public long getReservationtime() {
		return reservationtime;
	}

	public void setReservationtime(long reservationtime) {
		this.reservationtime = reservationtime;
	}

	public String getReservationtitle() {
		return reservationtitle;
	}

	public void setReservationtitle(String reservationtitle) {
		this.reservationtitle = reservationtitle;
	}

	/**
	 * Copies the programme's channel, name, date and times into this reminder.
	 */
	public void mergeChannelProgram(Program program) {
		channelId = program.channelId;
		channelName = program.channelName;
		imageUrl = program.imageUrl;
		programId = program.programId;
		programName = program.programName;
		programDate = program.programDate;
		startTime = program.startTime;
		endTime = program.endTime;
		duration = program.duration;
		channel_type_live = program.channel_type_live;
		index = program.index;
	}
}
