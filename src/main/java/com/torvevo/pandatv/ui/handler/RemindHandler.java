/*
 * Schedules and cancels program reminders. Each reservation is stored through AppointDao, and its
 * row id becomes the request code of a broadcast PendingIntent that AlarmManager fires at the
 * reservation time. Cancelling rebuilds the same action and request code so the alarm can be
 * matched, then deletes the row. Adding a reminder also shows a toast and reports the subscription
 * to the server through StatHandler.
 */
package com.torvevo.pandatv.ui.handler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvevo.pandatv.bean.Program;
import com.torvevo.pandatv.bean.Reservation;
import com.torvevo.pandatv.database.AppointDao;
import com.torvevo.pandatv.utils.ToastUtils;
import com.torvevo.pandatv.utils.Utils;

public class RemindHandler {
	
	private Context context;
	private AppointDao appointDao;
	private AlarmManager alarmManager;
	
	public RemindHandler(Context context) {
		this.context = context;
		appointDao = new AppointDao(context);
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	
	public void addRemind(Reservation reservation, Program program) {
		//添加预约数据
		int id = (int) appointDao.insert(reservation);
		// The id must be set before the PendingIntent is built, because it is both the request
		// code and part of the reservation extra.
		reservation.setReservationid(id);
        //设置预约提醒
        Intent intent = new Intent("com.torvevo.pandatv.action.RESERVATION");
        intent.putExtra("reservation", reservation);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code instead of keeping the old ones.
        PendingIntent pi = PendingIntent.getBroadcast(context, reservation.getReservationid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP fires at the wall-clock time in reservationtime and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, reservation.getReservationtime(), pi);
		//添加预约成功提示
		ToastUtils.showToast(Utils.cutDate(program.getStartTime()) + " 《" + program.getProgramName() + "》 预约成功");
		//统计
		StatHandler.subscribeSchedule(program.getProgramId(), null);
	}
	
	public void delete(Program program) {
		// Looks up the stored reservation by program id to recover its row id.
		Reservation reservation = appointDao.qull_Content(program.getProgramId());
		 
		Intent intent = new Intent("com.torvevo.pandatv.action.RESERVATION");
		intent.putExtra("reservation", reservation);
	    // Pending intents match on action and request code, not extras, so this one identifies the
	    // alarm set in addRemind.
	    PendingIntent pi = PendingIntent.getBroadcast(context, reservation.getReservationid(),
	    		intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    alarmManager.cancel(pi);
	    appointDao.deleteById(reservation.getReservationid());
	    ToastUtils.showToast("取消预约" + Utils.cutDate(program.getStartTime()) + " 《" + program.getProgramName() + "》");
	}
	
	public boolean exist(String programId) {
		// True when at least one reservation is stored for the program.
		return appointDao.getCount(programId) > 0;
	}
	
}
