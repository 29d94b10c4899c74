package com.torvevo.pandatv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvevo.pandatv.bean.Program;
import com.torvevo.pandatv.bean.Reservation;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the liveAppointment table: one row per programme reservation. The row's _id is
 * the reservation id, and program_start_time holds the reminder time in epoch milliseconds.
 */
public class AppointDao {
	private SQLiteDatabase db;

	public AppointDao(Context context) {
		SQLiteOpenHelper helper = SQLiteOpenHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Stores a reservation.
	 * 
	 * @return the new row id, -1 or 0 on failure
	 */
	public long insert(Reservation entity) {
		long result = 0;
		ContentValues cv = new ContentValues();
		cv.put("channel_id", entity.getChannelId());
		cv.put("channel_name", entity.getChannelName());
		cv.put("scheduleId", entity.getProgramId());
		cv.put("date", entity.getProgramDate());
		cv.put("program_title", entity.getReservationtitle());
		cv.put("program_starttime", entity.getStartTime());
		cv.put("program_endtime", entity.getEndTime());
		cv.put("program_start_time", entity.getReservationtime());
		try {
			db.beginTransaction();
			result = db.insert(Tables.LIVE_APPOINTMENT, null, cv);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Deletes a reservation by its id.
	 * 
	 * @return the number of rows deleted
	 */
	public int deleteById(int reservationid) {
		int result = 0;
		try {
			db.beginTransaction();
			String whereClause = "_id = ?";
			String[] whereArgs = { String.valueOf(reservationid) };
			result += db.delete(Tables.LIVE_APPOINTMENT, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * The number of reservations of a programme.
	 * 
	 * @param programId the programme's id
	 */
	public int getCount(String programId) {
		return count("SELECT COUNT(*) FROM " + Tables.LIVE_APPOINTMENT + " WHERE scheduleId = ?",
				new String[] { programId });
	}

	/**
	 * The number of reservations of a channel's programme starting at startTime.
	 * 
	 * @param channelId the channel's id
	 * @param startTime the programme's start in milliseconds
	 */
	public int getCount(int channelId, long startTime) {
		return count("SELECT COUNT(*) FROM " + Tables.LIVE_APPOINTMENT
				+ " WHERE channel_id = ? AND program_start_time = ?",
				new String[] { String.valueOf(channelId), String.valueOf(startTime) });
	}

	/**
	 * The reservation of a programme, or null.
	 */
	public Reservation qull_Content(String programId) {
		List<Reservation> list = query("SELECT * FROM " + Tables.LIVE_APPOINTMENT
				+ " WHERE scheduleId = ?", new String[] { programId });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Reservations of programmes not started yet, the earliest first.
	 */
	public List<Reservation> queryResrvarionNostart() {
		return query("SELECT * FROM " + Tables.LIVE_APPOINTMENT
				+ " WHERE program_start_time > ? ORDER BY program_start_time ASC",
				new String[] { String.valueOf(System.currentTimeMillis()) });
	}

	/**
	 * Reservations of programmes that have started (playing or ended), the latest first.
	 */
	public List<Reservation> queryResrvarionAlwaysPlay() {
		return query("SELECT * FROM " + Tables.LIVE_APPOINTMENT
				+ " WHERE program_start_time <= ? ORDER BY program_start_time DESC",
				new String[] { String.valueOf(System.currentTimeMillis()) });
	}

	private int count(String sql, String[] selectionArgs) {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			// COUNT(*) always yields one row.
			if (cursor.moveToNext()) {
				result = (int) cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private List<Reservation> query(String sql, String[] selectionArgs) {
		List<Reservation> list = new ArrayList<Reservation>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				list.add(getOneByCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * The channel and programme columns go through a Program, which the reservation merges as when
	 * it was made.
	 */
	private Reservation getOneByCursor(Cursor cursor) {
		Program program = new Program();
		program.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
		program.setChannelName(cursor.getString(cursor.getColumnIndex("channel_name")));
		program.setProgramId(cursor.getString(cursor.getColumnIndex("scheduleId")));
		program.setProgramDate(cursor.getString(cursor.getColumnIndex("date")));
		program.setProgramName(cursor.getString(cursor.getColumnIndex("program_title")));
		program.setStartTime(cursor.getString(cursor.getColumnIndex("program_starttime")));
		program.setEndTime(cursor.getString(cursor.getColumnIndex("program_endtime")));

		Reservation reservation = new Reservation();
		reservation.mergeChannelProgram(program);
		reservation.setReservationid(cursor.getInt(cursor.getColumnIndex("_id")));
		reservation.setReservationtitle(cursor.getString(cursor.getColumnIndex("program_title")));
		reservation.setReservationtime(cursor.getLong(cursor.getColumnIndex("program_start_time")));
		return reservation;
	}
}
