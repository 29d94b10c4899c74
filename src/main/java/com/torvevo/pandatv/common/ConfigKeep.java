package com.torvevo.pandatv.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and one-time flags, in the preferences file "config". Each isX(defValue)
 * gives the stored value, or defValue while none is stored. preferences is open to callers for
 * flags of their own.
 */
public class ConfigKeep {

	private static final String PREFS_NAME = "config";
	private static final String KEY_ALLOW_PUSH = "allow_push";
	private static final String KEY_ALLOW_PLAY = "allow_play";
	private static final String KEY_ALLOW_DOWNLOAD = "allow_download";
	private static final String KEY_FIRST_OPEN = "first_open";
	private static final String KEY_READ_MESSAGE = "read_message";

	public SharedPreferences preferences;

	public ConfigKeep(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/** Push messages on. */
	public boolean isAllowPush(boolean defValue) {
		return preferences.getBoolean(KEY_ALLOW_PUSH, defValue);
	}

	public void setAllowPush(boolean allow) {
		put(KEY_ALLOW_PUSH, allow);
	}

	/** Playing allowed on a mobile (2G/3G/4G) network. */
	public boolean isAllowPlay(boolean defValue) {
		return preferences.getBoolean(KEY_ALLOW_PLAY, defValue);
	}

	public void setAllowPlay(boolean allow) {
		put(KEY_ALLOW_PLAY, allow);
	}

	/** Downloading allowed on a mobile network. */
	public boolean isAllowDownload(boolean defValue) {
		return preferences.getBoolean(KEY_ALLOW_DOWNLOAD, defValue);
	}

	public void setAllowDownload(boolean allow) {
		put(KEY_ALLOW_DOWNLOAD, allow);
	}

	/** The app has not been opened before. */
	public boolean isFirstOpen(boolean defValue) {
		return preferences.getBoolean(KEY_FIRST_OPEN, defValue);
	}

	public void setFirstOpen(boolean firstOpen) {
		put(KEY_FIRST_OPEN, firstOpen);
	}

	/** The user has opened the messages; cleared again at logout. */
	public boolean isReadMess(boolean defValue) {
		return preferences.getBoolean(KEY_READ_MESSAGE, defValue);
	}

	public void setReadMes(boolean read) {
		put(KEY_READ_MESSAGE, read);
	}
}
