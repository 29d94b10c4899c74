/*
 * Stores one user's last message query time in a preferences file of its own, kept apart for each
 * user id.
 */
package com.torvevo.pandatv.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserConfigKeeper {
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	private static final String KEY_USER_MSG_LAST_QUERY_TIME = "USER_MSG_LAST_QUERY_TIME";

	public UserConfigKeeper(Context context,int userId) {
		// Example: userId 42 opens "user_config_42"; the editor is made once and reused, and
		// commit writes synchronously.
		pref = context.getSharedPreferences("user_config_"+userId, Context.MODE_APPEND);
		editor = pref.edit();
	}

	public String getUserMsgLastQueryTime() {
		return pref.getString(KEY_USER_MSG_LAST_QUERY_TIME, "");
	}

	public void saveUserMsgLastQueryTime(String time) {
		editor.putString(KEY_USER_MSG_LAST_QUERY_TIME, time);
		editor.commit();
	}
}
