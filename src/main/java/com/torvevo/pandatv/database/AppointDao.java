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
	 * 新增预约
	 * 
	 * @return 新记录的行ID，失败时为-1或0
	 */
	public long insert(Reservation entity) {
		long result = 0; // 初始化新增记录的行ID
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
			db.beginTransaction(); // 开始事务
			result = db.insert(Tables.LIVE_APPOINTMENT, null, cv);
			db.setTransactionSuccessful(); // 设置事务执行标志为成功
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 通过预约ID删除数据
	 * 
	 * @return 删除记录条数
	 */
	public int deleteById(int reservationid) {
		int result = 0; // 初始化删除条数
		try {
			db.beginTransaction(); // 开始事务
			String whereClause = "_id = ?";
			String[] whereArgs = { String.valueOf(reservationid) };
			result += db.delete(Tables.LIVE_APPOINTMENT, whereClause, whereArgs);
			db.setTransactionSuccessful(); // 设置事务执行标志为成功
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 节目的预约条数
	 * 
	 * @param programId 节目ID
	 */
	public int getCount(String programId) {
		return count("SELECT COUNT(*) FROM " + Tables.LIVE_APPOINTMENT + " WHERE scheduleId = ?",
				new String[] { programId });
	}

	/**
	 * 频道在某一开始时间的预约条数
	 * 
	 * @param channelId 频道ID
	 * @param startTime 节目开始时间（毫秒）
	 */
	public int getCount(int channelId, long startTime) {
		return count("SELECT COUNT(*) FROM " + Tables.LIVE_APPOINTMENT
				+ " WHERE channel_id = ? AND program_start_time = ?",
				new String[] { String.valueOf(channelId), String.valueOf(startTime) });
	}

	/**
	 * 通过节目ID查询一条预约，没有时为null
	 */
	public Reservation qull_Content(String programId) {
		List<Reservation> list = query("SELECT * FROM " + Tables.LIVE_APPOINTMENT
				+ " WHERE scheduleId = ?", new String[] { programId });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 还未开始的预约，先开始的在前
	 */
	public List<Reservation> queryResrvarionNostart() {
		return query("SELECT * FROM " + Tables.LIVE_APPOINTMENT
				+ " WHERE program_start_time > ? ORDER BY program_start_time ASC",
				new String[] { String.valueOf(System.currentTimeMillis()) });
	}

	/**
	 * 已经开始播放的预约（正在播放或已结束），后开始的在前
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
