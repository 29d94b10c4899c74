/*
 * Copies a member between the shared User and a private SharedPreferences file, so the member can
 * be restored after a restart. writeUserInfo puts fifteen fields under fixed keys and commits
 * them. readUserInfo treats the userId key as the sign that a member was written, then loads every
 * key back into User.getInstance(). clearUserInfo empties the file, so the next read returns null.
 * Each key must be used by both the write and the read, or that field comes back as its default.
 */
package com.torvevo.pandatv.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in member in the preferences file "shared_user", so the login survives a
 * restart. The login state itself is not kept: whoever reads the member back decides it.
 */
public class SharedUser {

	private static final String PREFS_NAME = "shared_user";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_SINGLE_TOKEN = "singleToken";
	private static final String KEY_USERNAME = "username";
	/**
	 * The stored key name differs from the constant's name; changing the string would leave values
	 * already saved under the old key unread.
	 */
	private static final String KEY_NICKNAME = "usernikename";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PROVINCE = "province";
	private static final String KEY_CITY = "city";
	private static final String KEY_RESOURCE_ID = "resourceId";
	private static final String KEY_PHOTO_URL = "photoUrl";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_BIRTHDAY = "birthday";
	private static final String KEY_CHARGING_FLAG = "chargingOrFreeFlag";

	/**
	 * Opened once in the constructor; every method reads or writes this same file.
	 */
	private SharedPreferences preferences;

	public SharedUser(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * user must not be null. On an Android Editor, putString with null removes the key, so a null
	 * field is not stored and reads back as "".
	 */
	public void writeUserInfo(User user) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(KEY_USER_ID, user.getUserId());
		editor.putString(KEY_TOKEN, user.getToken());
		editor.putString(KEY_SINGLE_TOKEN, user.getSingleToken());
		editor.putString(KEY_USERNAME, user.getUsername());
		editor.putString(KEY_NICKNAME, user.getUsernikename());
		editor.putString(KEY_PASSWORD, user.getPassword());
		editor.putString(KEY_PHONE, user.getPhone());
		editor.putString(KEY_EMAIL, user.getEmail());
		editor.putString(KEY_PROVINCE, user.getProvince());
		editor.putString(KEY_CITY, user.getCity());
		editor.putInt(KEY_RESOURCE_ID, user.getResourceId());
		editor.putString(KEY_PHOTO_URL, user.getPhotoUrl());
		editor.putString(KEY_GENDER, user.getGender());
		editor.putString(KEY_BIRTHDAY, user.getBirthday());
		editor.putInt(KEY_CHARGING_FLAG, user.getChargingOrFreeFlag());
		// commit writes synchronously, so a readUserInfo right after sees the new values.
		editor.commit();
	}

	/**
	 * Fills User.getInstance() with the stored member and returns it, or returns null when no
	 * member is stored. Missing texts read as "".
	 */
	public User readUserInfo() {
		// Every write puts userId as an int, so its presence marks a stored member; after
		// clearUserInfo the key is gone and null is returned.
		if (!preferences.contains(KEY_USER_ID)) {
			return null;
		}
		// Writes into the singleton rather than a new object, so every holder of
		// User.getInstance() sees the restored fields; fields not kept here, such as currentState
		// and packages, keep whatever they held.
		User user = User.getInstance();
		user.setUserId(preferences.getInt(KEY_USER_ID, 0));
		// Example: a token written as null was removed by putString, so it comes back as "" rather
		// than null.
		user.setToken(preferences.getString(KEY_TOKEN, ""));
		user.setSingleToken(preferences.getString(KEY_SINGLE_TOKEN, ""));
		user.setUsername(preferences.getString(KEY_USERNAME, ""));
		user.setUsernikename(preferences.getString(KEY_NICKNAME, ""));
		user.setPassword(preferences.getString(KEY_PASSWORD, ""));
		user.setPhone(preferences.getString(KEY_PHONE, ""));
		user.setEmail(preferences.getString(KEY_EMAIL, ""));
		user.setProvince(preferences.getString(KEY_PROVINCE, ""));
		user.setCity(preferences.getString(KEY_CITY, ""));
		user.setResourceId(preferences.getInt(KEY_RESOURCE_ID, 0));
		user.setPhotoUrl(preferences.getString(KEY_PHOTO_URL, ""));
		user.setGender(preferences.getString(KEY_GENDER, ""));
		user.setBirthday(preferences.getString(KEY_BIRTHDAY, ""));
		user.setChargingOrFreeFlag(preferences.getInt(KEY_CHARGING_FLAG, 0));
		return user;
	}

	/**
	 * Removes every key in the file, not only the ones above; the in-memory User is left as it is.
	 */
	public void clearUserInfo() {
		preferences.edit().clear().commit();
	}
}
