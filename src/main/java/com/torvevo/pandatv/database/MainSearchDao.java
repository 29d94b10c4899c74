/*
 * Keeps the search keyword history in the main_search table of the shared SQLiteOpenHelper
 * database. insertOrUpdate holds one row per word: it looks the word up with queryOne, then either
 * refreshes that row's time through update or inserts a new row. Listings return words newest
 * first by time, and the counts come from COUNT(*) queries. Each public method catches and prints
 * exceptions and returns a zero or empty result instead of throwing.
 */
package com.torvevo.pandatv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvevo.pandatv.ui.search.KeyWord;

import java.util.ArrayList;
import java.util.List;

public class MainSearchDao {
	private SQLiteDatabase db;

	public MainSearchDao(Context context) {
		SQLiteOpenHelper helper = SQLiteOpenHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}


	public long insertOrUpdate(KeyWord k) {
		long result = 0; // 初始化新增记录的行ID
		
		KeyWord keyword = queryOne(k.getWord());
		// For an existing word only the time is replaced and result stays 0. For example, saving
		// "news" again while it is stored under _id 4 updates row 4 and returns 0, whereas a new
		// word returns its fresh row id.
		if(keyword != null){ //更新或是新增
			keyword.setTime(k.getTime());
			// The stored entity is passed because update matches rows by _id, and keyword holds
			// the _id read from the table.
			update(keyword);
		}else{
			ContentValues cv = new ContentValues(); // 实例化ContentValues
			cv.put("key_word", k.getWord()); // 设置值
			cv.put("time", k.getTime()); // 设置值
			try {
				db.beginTransaction(); // 开始事务
				result = db.insert("main_search", null, cv);
				db.setTransactionSuccessful(); // 设置事务执行标志为成功

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return result; // 返回新增记录的行ID
	}

	
	/**
	 * 通过_id删除数据
	 * 
	 * @param _id
	 *            站内搜索关键词Id
	 * @return 删除记录条数
	 */
	public int deleteById(int _id) {
		int result = 0; // 初始化删除条数
		try {
			db.beginTransaction(); // 开始事务
			String whereClause = "_id = ?"; // 设置删除条件
			String[] whereArgs = { String.valueOf(_id) }; // 设置删除条件值
			result += db.delete("main_search", whereClause, whereArgs); // 执行删除
			db.setTransactionSuccessful(); // 设置事务执行标志为成功

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result; // 返回删除记录条数
	}
	
	public int deleteAll() {
		int result = 0; // 初始化删除条数
		try {
			db.beginTransaction(); // 开始事务
			String whereClause = null; // 设置删除条件
			String[] whereArgs = null; // 设置删除条件值
			result += db.delete("main_search", whereClause, whereArgs); // 执行删除
			db.setTransactionSuccessful(); // 设置事务执行标志为成功

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result; // 返回删除记录条数
	}


	/**
	 * 通过_id修改一条数据
	 * 
	 * @param entity
	 *            实体
	 * @return 修改记录条数
	 */
	public long update(KeyWord entity) {
		long result = 0L; // 声明修改条数
		ContentValues cv = new ContentValues(); // 实例化ContentValues
		// Only time is written, so the row's word and _id stay unchanged. The result is 0 when no
		// row has this _id or the update fails.
		cv.put("time", entity.getTime()); // 设置值
		try {
			db.beginTransaction(); // 开始事务
			String whereClause = "_id = ?"; // 修改条件
			String[] whereArgs = { String.valueOf(entity.get_id()) }; // 修改条件的参数
			result += db.update("main_search", cv, whereClause, whereArgs); // 执行修改
			db.setTransactionSuccessful(); // 设置事务执行标志为成功

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result; // 修改条数
	}


	/**
	 * 通过关键词查询一条记录
	 * 
	 * @param word
	 *            关键词
	 * @return KeyWord
	 */
	public KeyWord queryOne(String word) {
		Cursor cursor = null; // 定义游标
		KeyWord entity = null; // 定义实体
		try {
			// The word is bound as an argument and must match exactly. Only the first row is used,
			// and null means it was not found.
			cursor = db.rawQuery("SELECT * FROM main_search where key_word = ?", new String[] { word }); // 查询
			if (cursor.moveToNext()) { // 取第一条记录
				entity = getOneByCursor(cursor); // 赋值
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) { // 假如游标不为空，关闭游标
				cursor.close();
			}
		}
		return entity; // 返回KeyWord
	}

	/**
	 * 查询全部数据
	 * 
	 * @return List<KeyWord> Entities
	 */
	public List<KeyWord> queryAll(int limit) {
		List<KeyWord> list = new ArrayList<KeyWord>(); // 集合承载置于上下文作用域，保证实体顺序
		Cursor cursor = null; // 定义游标
		try {
			// The limit is appended to the SQL text and applied after the time sort. For example,
			// a limit of 10 yields the ten most recent words.
			cursor = db.rawQuery("SELECT * FROM main_search ORDER BY time DESC LIMIT " + limit, null); // 执行查询，并倒序
			while (cursor.moveToNext()) { // 遍历游标
				list.add(getOneByCursor(cursor)); // 添加数据域至List//赋值
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) { // 假如游标不为空，关闭游标
				cursor.close();
			}
		}
		return list;
	}
	
	public List<KeyWord> queryAll() {
		List<KeyWord> list = new ArrayList<KeyWord>(); // 集合承载置于上下文作用域，保证实体顺序
		Cursor cursor = null; // 定义游标
		try {
			cursor = db.rawQuery("SELECT * FROM main_search ORDER BY time DESC ", null); // 执行查询，并倒序
			while (cursor.moveToNext()) { // 遍历游标
				list.add(getOneByCursor(cursor)); // 添加数据域至List//赋值
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) { // 假如游标不为空，关闭游标
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 通过cursor返回一个KeyWord
	 * 
	 * @param cursor
	 *            游标
	 * @return KeyWord
	 */
	private KeyWord getOneByCursor(Cursor cursor) {

        	// Reads the row the cursor currently points at. The column names must match the
        	// main_search table.
        	int _id = cursor.getInt(cursor.getColumnIndex("_id"));
        	String word = cursor.getString(cursor.getColumnIndex("key_word"));
        	long time = cursor.getLong(cursor.getColumnIndex("time"));
        
	        KeyWord entity = new KeyWord();
	        entity.set_id(_id);
	        entity.setWord(word);
	        entity.setTime(time);
	        return entity;
	        
	}
	
	public int getCount(String word){
		int result = 0; // 初始化记录条数
		try {
			db.beginTransaction(); // 开始事务
			// COUNT(*) always returns exactly one row, so moveToNext followed by getLong(0) reads
			// the count. The count is 0 when the word is absent.
			String sql = "SELECT COUNT(*) FROM main_search WHERE key_word = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { word });
			cursor.moveToNext();
			// The long count is narrowed to int. The result stays 0 if the query throws.
			result = (int) cursor.getLong(0);
			cursor.close();
			db.setTransactionSuccessful(); // 当rawQuery()方法读取完毕后setTransactionSuccessful()方法才会被执行
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result; // 返回记录条数
	}
	
	public int getCount(){
		int result = 0; // 初始化记录条数
		try {
			db.beginTransaction(); // 开始事务
			// The same single-row count, taken over the whole table.
			String sql = "SELECT COUNT(*) FROM main_search";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToNext();
			result = (int) cursor.getLong(0);
			cursor.close();
			db.setTransactionSuccessful(); // 当rawQuery()方法读取完毕后setTransactionSuccessful()方法才会被执行
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result; // 返回记录条数
	}

}
