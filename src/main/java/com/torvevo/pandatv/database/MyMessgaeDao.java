/*
 * Stores and reads per-user message records in the mymessage SQLite table, converting between
 * Content beans and rows whose column names come from Tables. A method asks dbHelper for a
 * database, runs one SQL statement or query, and copies any matching rows into new Content
 * objects; most methods then close the cursor and database before returning. A row is addressed by
 * message_id together with user_id. look_state is set to 0 by updateReadState, and getUn_lookCount
 * counts the rows where it is 1. insert also stores release_time, a millisecond value from
 * getHumanizationTime, which orders a user's list newest first.
 */
package com.torvevo.pandatv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvevo.pandatv.bean.Content;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyMessgaeDao {
	
	
	/**
	 * Every method gets its database handle from this one helper, created with the DAO's context.
	 */
	private SQLiteOpenHelper dbHelper;  
    
    public MyMessgaeDao(Context context) {  
        dbHelper = new SQLiteOpenHelper(context);  
    }
    
    
    /**
     * Adds a new row on every call and does not check for an existing message_id/user_id pair;
     * getCount(id, memberId) reports how many such rows exist. release_time is derived from the
     * same release-time string, so a string that fails to parse stores 0.
     */
    public void insert(Content content) throws Exception {
        Log.d("insert", "数据库插入操作");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Tables.TABLE_MESSAGE_ID, content.getId());
        values.put(Tables.TABLE_REDDE, content.getRead_state());
        values.put(Tables.TABLE_MESSAGE_NAME, content.getTitle());
        values.put(Tables.TABLE_MESSAGE_TYPE, content.getContentType());
        values.put(Tables.TABLE_MESSAGE_TIME, content.getReleaseTime());
        values.put(Tables.TABLE_MESSAGE_TIME_LONG, getHumanizationTime(content.getReleaseTime()));
        values.put(Tables.TABLE_MESSAGE_IMG, content.getImg());
        values.put(Tables.TABLE_MESSAGE_DES, content.getDesc());
        values.put(Tables.TABLE_MESSAGE_CONTENT, content.getInfo());
        values.put(Tables.TABLE_USER_ID, content.getUserID());
        values.put(Tables.TABLE_USER_PHONE, content.getUserphone());
        values.put(Tables.TABLE_LAST_TIME, content.getStartDate());
        // SQLiteDatabase.insert returns -1 on failure instead of throwing; that result is not used
        // here.
        db.insert(Tables.TABLE_MY_MESSAGE, null, values);
        Log.d("lala", "插入完毕了");
        db.close();
    }
    /** * 根据内容ID删除表记录 */  
    public void deleteByContentID(Integer newsId,Integer userid) throws Exception {   
        SQLiteDatabase db = dbHelper.getWritableDatabase();  
        // Both conditions must hold, so only this user's copy of the message is removed and other
        // users' rows with the same message_id stay. The Object[] binds newsId to the first ? and
        // userid to the second.
        String sql = "delete from " + Tables.TABLE_MY_MESSAGE + " where " + Tables.TABLE_MESSAGE_ID + " = ?"+ " AND "+ Tables.TABLE_USER_ID + " = ?";  
        Object[] obj = {newsId,userid};  
        db.execSQL(sql, obj);  
    }  
    
    public void deleteAll() throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // No WHERE clause, so rows for every user are removed.
        String sql = "delete from  " + Tables.TABLE_MY_MESSAGE;
        db.execSQL(sql);
        db.close();
    }
    /**根据ID查询 信息*/
    public Content queryByContentID(Integer newsId) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches on message_id only, across all users; when several rows match, the first row the
        // cursor returns is used.
        String sql = "select * from  " + Tables.TABLE_MY_MESSAGE + "  where " + Tables.TABLE_MESSAGE_ID + " = ?";
        String[] strArr = { newsId.toString() };
        Cursor cursor = db.rawQuery(sql, strArr);
        Content content = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            content = new Content();
            // The numeric release_time column is not copied back; the Content's release time comes
            // from the message_time text.
            content.setId(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_MESSAGE_ID)));
            content.setRead_state(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_REDDE)));
            content.setTitle(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_NAME)));
            content.setContentType(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_MESSAGE_TYPE)));
            content.setImg(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_IMG)));
            content.setDesc(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_DES)));
            content.setInfo(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_CONTENT)));
            content.setReleaseTime(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_TIME)));
            content.setStartDate(cursor.getString(cursor.getColumnIndex(Tables.TABLE_LAST_TIME)));
            content.setUserID(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_USER_ID)));
            content.setUserphone(cursor.getString(cursor.getColumnIndex(Tables.TABLE_USER_PHONE)));
        } else {
        	cursor.close();
        	db.close();
            return null;
        }
        cursor.close();
        db.close();
        return content;
    }    
      
    /**根据UserID查询 所有信息 */  
    public List<Content> queryByListByUserId(Integer userId) throws Exception {  
    	SQLiteDatabase db = dbHelper.getWritableDatabase();  
        // Sorting on release_time DESC puts the largest millisecond value first, so rows whose
        // time failed to parse (stored as 0) come last.
        String sql = "select * from  " + Tables.TABLE_MY_MESSAGE + " where " + Tables.TABLE_USER_ID + " = ? ORDER BY "+Tables.TABLE_MESSAGE_TIME_LONG +" Desc";
        String[] strArr = { userId.toString() };  
        Cursor cursor = db.rawQuery(sql, strArr);  
        List<Content> mLits = new ArrayList<Content>();  
        if (cursor != null) {  
            while (cursor.moveToNext()) {  
            	Content content = new Content();  
            	content.setId(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_MESSAGE_ID)));
                content.setRead_state(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_REDDE)));
                content.setTitle(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_NAME)));
                content.setContentType(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_MESSAGE_TYPE)));
                content.setImg(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_IMG)));
                content.setDesc(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_DES)));
                content.setInfo(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_CONTENT)));
                content.setReleaseTime(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_TIME)));
                content.setStartDate(cursor.getString(cursor.getColumnIndex(Tables.TABLE_LAST_TIME)));
                content.setUserID(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_USER_ID)));
                content.setUserphone(cursor.getString(cursor.getColumnIndex(Tables.TABLE_USER_PHONE)));
              mLits.add(content);
            }  
        }  
        cursor.close();  
        db.close();  
        return mLits;  
    }
    
    /**查询 所有信息  */  
    public List<Content> queryAll() {  
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        // No WHERE or ORDER BY, so every user's rows come back in whatever order SQLite returns
        // them.
        String sql = "select * from  " + Tables.TABLE_MY_MESSAGE;
        Cursor cursor = db.rawQuery(sql, null);
        List<Content> contentList = new ArrayList<Content>();
        while (cursor.moveToNext()) {
        	Content content = new Content();
        	content.setId(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_MESSAGE_ID)));
            content.setRead_state(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_REDDE)));
            content.setTitle(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_NAME)));
            content.setContentType(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_MESSAGE_TYPE)));
            content.setImg(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_IMG)));
            content.setDesc(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_DES)));
            content.setInfo(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_CONTENT)));
            content.setReleaseTime(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_TIME)));
            content.setStartDate(cursor.getString(cursor.getColumnIndex(Tables.TABLE_LAST_TIME)));
            content.setUserID(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_USER_ID)));
            content.setUserphone(cursor.getString(cursor.getColumnIndex(Tables.TABLE_USER_PHONE)));
          contentList.add(content);
        }
        cursor.close();
        db.close();
        return contentList;
  }
    
    public long getCountByMessageId(Integer newsId) {
        // Counts copies of this message across all users. count(*) always yields exactly one row,
        // so moveToNext lands on it and column 0 holds the number, which is 0 when nothing
        // matches.
        String sql = "select count(*) from " + Tables.TABLE_MY_MESSAGE + " where " + Tables.TABLE_MESSAGE_ID + " =?";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] { newsId.toString()});
        cursor.moveToNext();
        long count = cursor.getLong(0);
        cursor.close();
        db.close();
        return count;
    }
    
    public long getCount(Integer id,Integer memberId) {
        // Same count as getCountByMessageId, narrowed to one user, so it tells whether this user
        // already has the message.
        String sql = "select count(*) from " + Tables.TABLE_MY_MESSAGE + " where " + Tables.TABLE_MESSAGE_ID + " =? AND "+Tables.TABLE_USER_ID +" =?";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] { id.toString(),memberId.toString()});
        cursor.moveToNext();
        long count = cursor.getLong(0);
        cursor.close();
        db.close();
        return count;
    }
    /** * 根据内容类型删除表记录 */  
    public void deleteByContentType(Integer newsId) throws Exception {   
        SQLiteDatabase db = dbHelper.getWritableDatabase();  
        // newsId is matched against message_type, so every row of that type is deleted for all
        // users.
        String sql = "delete from " + Tables.TABLE_MY_MESSAGE + " where " + Tables.TABLE_MESSAGE_TYPE + " = ?";  
        Object[] obj = {newsId};  
        db.execSQL(sql, obj);  
    } 
    
    public long getUn_lookCount(Integer memberId) {
        // Binding "1" as text still matches the INTEGER look_state column, because SQLite applies
        // the column's integer affinity to the compared value.
        String sql = "select count(*) from " + Tables.TABLE_MY_MESSAGE + " where " + Tables.TABLE_USER_ID + " =? AND "+Tables.TABLE_REDDE +" =?";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] {memberId.toString(),"1"});
        cursor.moveToNext();
        long count = cursor.getLong(0);
        cursor.close();
        db.close();
        return count;
    }
    
    public long getCount() {
        // Total rows in the table across all users.
        String sql = "select count(*) from " + Tables.TABLE_MY_MESSAGE;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToNext();
        long count = cursor.getLong(0);
        cursor.close();
        db.close();
        return count;
    }
    
    
    /**
     * 
     * 根据内容类型 获取所有数据
     * @throws Exception
     */
    public List<Content> queryByListContentByTypeId(Integer typeId) throws Exception {  
        SQLiteDatabase db = dbHelper.getWritableDatabase();  
        // Rows of one message_type for every user, with no ORDER BY.
        String sql = "select * from " + Tables.TABLE_MY_MESSAGE + " where " + Tables.TABLE_MESSAGE_TYPE + " = ?";  
        String[] strArr = { typeId.toString() };  
        Cursor cursor = db.rawQuery(sql, strArr);  
        List<Content> mLits = new ArrayList<Content>();  
 
        if (cursor != null) {  
            while (cursor.moveToNext()) {  
            	Content content = new Content();  
            	content.setId(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_MESSAGE_ID)));
                content.setRead_state(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_REDDE)));
                content.setTitle(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_NAME)));
                content.setContentType(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_MESSAGE_TYPE)));
                content.setImg(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_IMG)));
                content.setDesc(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_DES)));
                content.setInfo(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_CONTENT)));
                content.setReleaseTime(cursor.getString(cursor.getColumnIndex(Tables.TABLE_MESSAGE_TIME)));
                content.setStartDate(cursor.getString(cursor.getColumnIndex(Tables.TABLE_LAST_TIME)));
                content.setUserID(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_USER_ID)));
                content.setUserphone(cursor.getString(cursor.getColumnIndex(Tables.TABLE_USER_PHONE)));
              mLits.add(content);
            }  
        }  
        cursor.close();  
        db.close();  
        return mLits;  
    }
    
    public String queryByPhone(String phone) {
        String startDate;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // String.valueOf turns a null phone into the text "null", which is then matched
            // literally.
            Cursor cursor = db.rawQuery("SELECT * FROM "+Tables.TABLE_MY_MESSAGE+" where "+Tables.TABLE_USER_PHONE+" = ?", new String[] { String.valueOf(phone) });
            // Result is the last_time of the first matching row, "" when no row matches, and null
            // when any step throws.
            startDate= "";
            if (cursor != null && cursor.moveToNext()) {
            	startDate = cursor.getString(cursor.getColumnIndex(Tables.TABLE_LAST_TIME));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return startDate;
    }

  /**
   * 修改 信息阅读状态
   * */
    public long updateReadState(Content content,Integer userid) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Tables.TABLE_REDDE, 0);//0标记为已读
        long backupCount = 0;
        try {
            db.beginTransaction();
            // update returns the number of rows changed. If it throws, setTransactionSuccessful is
            // skipped, so endTransaction rolls back and 0 is returned.
            backupCount += db.update(Tables.TABLE_MY_MESSAGE, values, Tables.TABLE_MESSAGE_ID + " = ?" + " AND " + Tables.TABLE_USER_ID + " = ?", new String[] { String.valueOf(content.getId()),userid.toString() });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
        return backupCount;
    }

    public int querycState(Integer id,Integer userid) {
        int state;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The ids are inserted as quoted text; INTEGER affinity converts them for the
            // comparison. When no row matches, or the query throws, the result is 0, the same
            // value updateReadState writes.
            Cursor cursor = db.rawQuery("SELECT * FROM "+Tables.TABLE_MY_MESSAGE+" where "+Tables.TABLE_MESSAGE_ID+" = \'"+ id.toString() + "\' AND "+Tables.TABLE_USER_ID+" = \'"+userid.toString()+"\'", null);
            state = 0;
            if (cursor != null && cursor.moveToNext()) {
                state = cursor.getInt(cursor.getColumnIndex(Tables.TABLE_REDDE));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return state;
    }

    /**
     * 修改 信息内容
     * */
    public long updatecontent(Content content,Integer memberId) throws Exception {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only title, image, description, info and the message_time text are rewritten.
        // look_state, type, phone, last_time and the release_time sort key keep their stored
        // values.
        ContentValues values = new ContentValues();
        values.put(Tables.TABLE_MESSAGE_NAME, content.getTitle());
        values.put(Tables.TABLE_MESSAGE_IMG, content.getImg());
        values.put(Tables.TABLE_MESSAGE_DES, content.getDesc());
        values.put(Tables.TABLE_MESSAGE_CONTENT, content.getInfo());
        values.put(Tables.TABLE_MESSAGE_TIME, content.getReleaseTime());
        long backupCount = 0;
        try {
            db.beginTransaction();
            // As in updateReadState, the result is the number of rows changed, or 0 after a
            // rollback.
            backupCount += db.update(Tables.TABLE_MY_MESSAGE, values, Tables.TABLE_MESSAGE_ID + " = ?" + " AND " + Tables.TABLE_USER_ID + " = ?", new String[] { String.valueOf(content.getId()),memberId.toString() });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
        return backupCount;
    }
    
    
    
    	/**
    	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
    	 * milliseconds. A null, empty or differently shaped string such as "12:00" throws inside
    	 * parse, is caught, and yields 0. SimpleDateFormat is lenient by default, so a field out
    	 * of range, for example month 13, rolls over into the next year instead of failing.
    	 */
    	public static long getHumanizationTime(String time) {

		// A fresh formatter per call means this static method shares no mutable SimpleDateFormat
		// state between callers.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

		try {
			// 返回 毫秒数
			Date mydate = simpleDateFormat.parse(time);
			return mydate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}  
}
