/*
 * Holds the table and column names used by the DAO code, together with the CREATE TABLE statements
 * for five local tables. createTable runs those statements against a given database in a fixed
 * order: columnInfo, main_search, liveAppointment, content_collect, then mymessage. All five run
 * inside one try block, so an exception from one statement is printed and the tables after it are
 * not created. The mymessage columns spelled out in getMyMessageSQL must match the TABLE_*
 * constants that MyMessgaeDao reads and writes.
 */
package com.torvevo.pandatv.database;

import android.database.sqlite.SQLiteDatabase;

public class Tables {
    public static  final String TABLE_MESSAGE_IMG="message_img";
    public static  final String TABLE_MESSAGE_CONTENT="message_content";
    public static  final String TABLE_MESSAGE_DES="message_des";
    public static  final String TABLE_MESSAGE_TIME="message_time";
    /**
     * release_time holds epoch milliseconds and serves as the sort key, while message_time holds
     * the same moment as text.
     */
    public static  final String TABLE_MESSAGE_TIME_LONG="release_time";
    public static  final String TABLE_MESSAGE_NAME="message_name";
    public static  final String TABLE_MESSAGE_TYPE="message_type";
    public static  final String TABLE_MESSAGE_ID="message_id";
    /**
     * MyMessgaeDao writes 0 here when a message is marked read, and getUn_lookCount counts rows
     * holding 1.
     */
    public static  final String TABLE_REDDE="look_state";
    public static  final String TABLE_USER_ID="user_id";
    public static  final String TABLE_MY_MESSAGE="mymessage";
    public static  final String TABLE_USER_PHONE="user_phone";
    public static  final String TABLE_LAST_TIME="last_time";
    /**
     * A column of mymessage that MyMessgaeDao neither writes nor reads.
     */
    public static  final String TABLE_USESSIONID="usessionid";

    public static final String LIVE_APPOINTMENT = "liveAppointment";
    public static final String TABLE_PLAY_TYPE = "play_type";
    public static final String TABLE_PLAY_CURRENTPOSITION = "play_position";

    public static final String TABLE_CONTENT_NAME = "content_name";
    public static final String TABLE_CONTENT_IMG = "content_img";
    public static final String TABLE_CONTENT_TYPE = "content_type";
    public static final String TABLE_CONTENT_RELEASETIME = "content_releasetime";
    public static final String TABLE_CONTENT_ID = "content_id";
    public static final String CONTENT_COLLECT = "content_collect";

    public static final String TABLE_COLUMN_ID = "column_id";
    public static final String TABLE_COLUMN_NAME = "column_name";
    public static final String TABLE_COLUMN_DEC = "column_dec";
    public static final String TABLE_PARENT_NAME = "parent_name";
    public static final String TABLE_COLUMN_SUB = "columnInfo";
    public static final String TABLE_PARENT_COLOR = "parent_color";

    public static final String TABLE_MAIN_SEARCH = "main_search";
    /**
     * Each of the five tables created here uses _id as its autoincrement primary key.
     */
    public static final String TABLE_COLUMN_AUTOID = "_id";
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL(getColumnSub());
            db.execSQL(getSearchHistory());
            // Unlike the other four statements, this one has no IF NOT EXISTS. On a database that
            // already has liveAppointment it throws, and content_collect and mymessage are then
            // skipped.
            String live_appointment = "CREATE TABLE " + LIVE_APPOINTMENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,"
                    + "channel_name VARCHAR(100), channel_img_url VARCHAR(100)," + "scheduleId VARCHAR(100),date VARCHAR(100), program_title VARCHAR(100),"
                    + "program_endtime VARCHAR(100),program_starttime VARCHAR(100), program_start_time BIGINT)";
            db.execSQL(live_appointment);
            db.execSQL(getContentCollectSQL());
            db.execSQL(getMyMessageSQL());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String getSearchHistory() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_MAIN_SEARCH + "(" + Tables.TABLE_COLUMN_AUTOID + " INTEGER primary key AutoIncrement,key_word VARCHAR(100),time INTEGER) ";
    }
    public static String getColumnSub() {
        // Column names here come from the TABLE_COLUMN_* and TABLE_PARENT_* constants, so renaming
        // a constant changes the schema too.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_COLUMN_SUB + " (" + TABLE_COLUMN_AUTOID + " INTEGER primary key AutoIncrement," + TABLE_COLUMN_ID + " INTEGER," + TABLE_COLUMN_NAME + " TEXT," + TABLE_PARENT_NAME + " TEXT," + TABLE_COLUMN_DEC + " TEXT,"
                + TABLE_PARENT_COLOR + " INTEGER) ";

    }
    public static String getContentCollectSQL() {
        return "CREATE TABLE IF NOT EXISTS " + CONTENT_COLLECT
                + "(_id INTEGER primary key AutoIncrement,content_id INTEGER,content_name VARCHAR(100),content_type INTEGER,play_type VARCHAR(100),play_position BIGINT,content_releasetime VARCHAR(100),content_img VARCHAR(100))";
    }
    public static String getMyMessageSQL() {
        // Column names here are written out literally rather than built from the constants, so a
        // renamed constant needs a matching edit in this string.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_MY_MESSAGE
                + "(_id INTEGER primary key AutoIncrement,message_id INTEGER,look_state INTEGER,user_id INTEGER,user_phone TEXT,last_time TEXT,message_name TEXT,message_type INTEGER,message_time TEXT,release_time BIGINT,message_des TEXT,message_content TEXT,usessionid TEXT,message_img TEXT)";
    }
}
