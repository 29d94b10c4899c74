package com.torvevo.pandatv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvevo.pandatv.bean.Category;
import com.torvevo.pandatv.bean.Column;

import java.util.ArrayList;

/**
 * Data access for the columnInfo table: the columns the user subscribes to, in the order they were
 * stored. The parent_* columns hold the name and colour of the column's category.
 */
public class ColumnSubDao {
	private SQLiteDatabase db;

	public ColumnSubDao(Context context) {
		SQLiteOpenHelper helper = SQLiteOpenHelper.getInstance(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 新增订阅栏目
	 * 
	 * @return 新记录的行ID，失败时为-1或0
	 */
	public long insert(Column entity) {
		long result = 0; // 初始化新增记录的行ID
		ContentValues cv = getContentValues(entity);
		cv.put(Tables.TABLE_COLUMN_ID, entity.getId());
		try {
			db.beginTransaction(); // 开始事务
			result = db.insert(Tables.TABLE_COLUMN_SUB, null, cv);
			db.setTransactionSuccessful(); // 设置事务执行标志为成功
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 通过栏目ID修改订阅栏目的名称、简介和分类
	 */
	public void update(Column entity) {
		ContentValues cv = getContentValues(entity);
		try {
			db.beginTransaction(); // 开始事务
			String whereClause = Tables.TABLE_COLUMN_ID + " = ?";
			String[] whereArgs = { String.valueOf(entity.getId()) };
			db.update(Tables.TABLE_COLUMN_SUB, cv, whereClause, whereArgs);
			db.setTransactionSuccessful(); // 设置事务执行标志为成功
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 通过栏目ID删除数据
	 * 
	 * @return 删除记录条数
	 */
	public int deleteById(int columnId) {
		int result = 0; // 初始化删除条数
		try {
			db.beginTransaction(); // 开始事务
			String whereClause = Tables.TABLE_COLUMN_ID + " = ?";
			String[] whereArgs = { String.valueOf(columnId) };
			result += db.delete(Tables.TABLE_COLUMN_SUB, whereClause, whereArgs);
			db.setTransactionSuccessful(); // 设置事务执行标志为成功
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 删除全部订阅栏目
	 * 
	 * @return 删除记录条数
	 */
	public int deleteAll() {
		int result = 0; // 初始化删除条数
		try {
			db.beginTransaction(); // 开始事务
			result += db.delete(Tables.TABLE_COLUMN_SUB, null, null);
			db.setTransactionSuccessful(); // 设置事务执行标志为成功
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 通过栏目ID查询一条记录，未订阅时为null
	 */
	public Column queryOne(int columnId) {
		Cursor cursor = null;
		Column column = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + Tables.TABLE_COLUMN_SUB + " WHERE "
					+ Tables.TABLE_COLUMN_ID + " = ?", new String[] { String.valueOf(columnId) });
			if (cursor.moveToNext()) { // 取第一条记录
				column = getOneByCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return column;
	}

	/**
	 * 查询table中是否有数据
	 */
	public boolean isHasData() {
		Cursor cursor = null;
		boolean result = false;
		try {
			cursor = db.rawQuery("SELECT * FROM " + Tables.TABLE_COLUMN_SUB, null);
			result = cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 查询全部订阅栏目，按存入的先后排列
	 */
	public ArrayList<Column> queryAll() {
		ArrayList<Column> list = new ArrayList<Column>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + Tables.TABLE_COLUMN_SUB + " ORDER BY "
					+ Tables.TABLE_COLUMN_AUTOID + " ASC", null);
			while (cursor.moveToNext()) {
				list.add(getOneByCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Name, description and the category's name and colour; the column id is set apart, as update
	 * matches on it.
	 */
	private ContentValues getContentValues(Column entity) {
		ContentValues cv = new ContentValues();
		cv.put(Tables.TABLE_COLUMN_NAME, entity.getName());
		cv.put(Tables.TABLE_COLUMN_DEC, entity.getDesc());
		Category category = entity.getCategory();
		if (category != null) {
			cv.put(Tables.TABLE_PARENT_NAME, category.getName());
			cv.put(Tables.TABLE_PARENT_COLOR, category.getColor());
		}
		return cv;
	}

	private Column getOneByCursor(Cursor cursor) {
		Column column = new Column();
		column.setId(cursor.getInt(cursor.getColumnIndex(Tables.TABLE_COLUMN_ID)));
		column.setName(cursor.getString(cursor.getColumnIndex(Tables.TABLE_COLUMN_NAME)));
		column.setDesc(cursor.getString(cursor.getColumnIndex(Tables.TABLE_COLUMN_DEC)));
		Category category = new Category();
		category.setName(cursor.getString(cursor.getColumnIndex(Tables.TABLE_PARENT_NAME)));
		category.setColor(cursor.getString(cursor.getColumnIndex(Tables.TABLE_PARENT_COLOR)));
		column.setCategory(category);
		return column;
	}
}
