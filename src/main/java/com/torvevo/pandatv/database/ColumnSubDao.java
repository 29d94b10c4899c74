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
	 * Stores a subscribed column.
	 * 
	 * @return the new row id, -1 or 0 on failure
	 */
	public long insert(Column entity) {
		long result = 0;
		ContentValues cv = getContentValues(entity);
		cv.put(Tables.TABLE_COLUMN_ID, entity.getId());
		try {
			db.beginTransaction();
			result = db.insert(Tables.TABLE_COLUMN_SUB, null, cv);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Updates the name, description and category of the stored column with the same id.
	 */
	public void update(Column entity) {
		ContentValues cv = getContentValues(entity);
		try {
			db.beginTransaction();
			String whereClause = Tables.TABLE_COLUMN_ID + " = ?";
			String[] whereArgs = { String.valueOf(entity.getId()) };
			db.update(Tables.TABLE_COLUMN_SUB, cv, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Deletes the stored column with this id.
	 * 
	 * @return the number of rows deleted
	 */
	public int deleteById(int columnId) {
		int result = 0;
		try {
			db.beginTransaction();
			String whereClause = Tables.TABLE_COLUMN_ID + " = ?";
			String[] whereArgs = { String.valueOf(columnId) };
			result += db.delete(Tables.TABLE_COLUMN_SUB, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Deletes every stored column.
	 * 
	 * @return the number of rows deleted
	 */
	public int deleteAll() {
		int result = 0;
		try {
			db.beginTransaction();
			result += db.delete(Tables.TABLE_COLUMN_SUB, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * The stored column with this id, or null when it is not subscribed.
	 */
	public Column queryOne(int columnId) {
		Cursor cursor = null;
		Column column = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + Tables.TABLE_COLUMN_SUB + " WHERE "
					+ Tables.TABLE_COLUMN_ID + " = ?", new String[] { String.valueOf(columnId) });
			if (cursor.moveToNext()) {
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
	 * Whether any column is stored.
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
	 * All stored columns, in the order they were stored.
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
