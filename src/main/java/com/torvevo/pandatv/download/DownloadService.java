package com.torvevo.pandatv.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;

/**
 * Holds the app's one DownloadManager and keeps downloads going while no screen shows them. When
 * the service ends, the list is saved.
 */
public class DownloadService extends Service {

	private static DownloadManager downloadManager;

	/**
	 * The app's DownloadManager, built on the application context at the first call, which also
	 * starts this service.
	 */
	public static synchronized DownloadManager getDownloadManager(Context context) {
		Context appContext = context.getApplicationContext();
		if (downloadManager == null) {
			downloadManager = new DownloadManager(appContext);
			appContext.startService(new Intent(appContext, DownloadService.class));
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Screens reach the manager through getDownloadManager, not by binding.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (downloadManager != null) {
			try {
				downloadManager.backupDownloadInfoList();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
}
