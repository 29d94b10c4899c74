/*
 * Turns a reservation broadcast into a notification that opens LiveActivity when tapped. onReceive
 * checks the action and reads the serialized Reservation extra, then builds the message text.
 * showReservationNotification wraps a LiveActivity intent in a PendingIntent and posts it. The
 * reservation id is used as both the PendingIntent request code and the notification id, so each
 * reservation gets its own notification and its own launch intent.
 */
package com.torvevo.pandatv.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.bean.Reservation;
import com.torvevo.pandatv.ui.live.LiveActivity;

public class AlarmReceiver extends BroadcastReceiver {
	public static final String ACTION_RESERVATION = "com.torvevo.pandatv.action.RESERVATION";
	public static final String ACTION_ALARM = "com.torvevo.pandatv.action.ALARM";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Only ACTION_RESERVATION broadcasts that carry a non-null "reservation" extra produce
			// a notification; any other action, or a missing extra, is ignored.
			if (ACTION_RESERVATION.equals(action)) {
				Reservation reservation = (Reservation) intent.getSerializableExtra("reservation");
				if (reservation != null) {
					String title = reservation.getReservationtitle();
					int id = reservation.getReservationid();
					title = "您预约的《" + title + "》已经开始播放了,点击收听";
					showReservationNotification(context, id, title, reservation);
				}
			}
		}
	}

	private void showReservationNotification(Context context, int id, String title, Reservation reservation) {
		try {
			Channel channel = new Channel();
			channel.setId(reservation.getChannelId());
			// The Channel passed along holds only the channel id and a single crumb, not full
			// channel data.
			channel.addCrumb("预约推送", 1);
			
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent i = new Intent(context, LiveActivity.class);
			i.setAction(ACTION_RESERVATION);
			i.putExtra("channelid", reservation.getChannelId());
			i.putExtra("channel", channel);
			i.putExtra("reservation", reservation);
			// FLAG_UPDATE_CURRENT with the reservation id as request code means a repeat
			// notification for the same id replaces the extras of the earlier PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentTitle(context.getResources().getString(R.string.app_name) + "预约通知");
			builder.setContentText(title);
			builder.setContentIntent(contentIntent);
			builder.setTicker(title);
			// DEFAULT_ALL turns on the default sound, vibration and lights, and auto-cancel
			// removes the notification once it is tapped.
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			Notification notification = builder.build();
			manager.notify(id, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
