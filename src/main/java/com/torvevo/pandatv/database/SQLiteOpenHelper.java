package com.torvevo.pandatv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the app's local database, whose tables Tables creates. The DAOs share the instance from
 * getInstance; MyMessgaeDao builds its own, on the same file.
 */
public class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {
	private static final String DB_NAME = "pandatv.db";
	private static final int DB_VERSION = 1;

	private static SQLiteOpenHelper instance;

	public SQLiteOpenHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	/**
	 * One helper for the whole app, built on the application context at the first call.
	 */
	public static synchronized SQLiteOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SQLiteOpenHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Tables.createTable(db);
	}

	/**
	 * Tables of a newer version are created next to the existing ones, which keep their rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Tables.createTable(db);
	}
}
