/*
 * Stores the content items a user collects in the content_collect table and reads them back as
 * Content beans, using the database shared through the project's SQLiteOpenHelper singleton. Each
 * write runs in its own transaction and prints any exception instead of throwing it, so a failure
 * reaches the caller only as a zero result. Reads build their beans through getOneByCursor and
 * close the cursor on every path.
 */
package com.torvevo.pandatv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.utils.Utils;

import java.util.ArrayList;

public class ContentCollectDao
{
    /**
     * Writable handle, opened once in the constructor and reused by every method.
     */
    private SQLiteDatabase db;

    public ContentCollectDao(Context context)
    {
        SQLiteOpenHelper helper = SQLiteOpenHelper.getInstance(context);
        db = helper.getWritableDatabase();
    }

    /**
     * 新增数据
     */
    public long insert(Content entity, int currentposition)
    {
        // Stays 0 if beginTransaction or the insert throws. SQLiteDatabase.insert itself returns
        // -1 for a row it could not add, so a failure can show up as either value.
        long result = 0;
        ContentValues cv = new ContentValues();
        cv.put("content_id", entity.getId());
        cv.put("content_name", entity.getTitle());
        cv.put("content_type", entity.getContentType());
        // Every row written here is tagged "vod", whatever the entity holds.
        cv.put("play_type", "vod");
        // The time stored is taken from Utils at the moment of insert, not from the entity.
        // getOneByCursor later returns it as the release time.
        cv.put("content_releasetime", Utils.getDateOfMMNow());
        cv.put("content_img", entity.getImg_16_9());
        cv.put("play_position", currentposition);
        try
        {
            db.beginTransaction();
            // Nothing here checks for an existing row with the same content_id, so collecting an
            // item twice adds a second row.
            result = db.insert("content_collect", null, cv);
            // Without this mark, endTransaction rolls the insert back.
            db.setTransactionSuccessful();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            db.endTransaction();
        }
        return result;
    }

    /**
     * 通过content_id删除数据
     * @param content_id 内容id
     * @return 删除记录条数
     */
    public int deleteById(int content_id)
    {
        int result = 0;
        try
        {
            db.beginTransaction();
            String whereClause = "content_id = ?";
            String[] whereArgs =
                { String.valueOf(content_id) };
            // Removes every row with this content_id, including repeated inserts of the same item,
            // and returns how many rows went.
            result += db.delete("content_collect", whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            db.endTransaction();
        }
        return result;
    }

    public int deleteAll() {
        int result = 0;
        try
        {
            db.beginTransaction();
            // A null where clause makes delete remove all rows and still return the count removed.
            String whereClause = null;
            String[] whereArgs = null;
            result += db.delete("content_collect", whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            db.endTransaction();
        }
        return result;
    }

    /**
     * 通过id查询一条记录
     */
    public Content queryOne(int content_id)
    {
        Cursor cursor = null;
        Content content = null;
        try
        {
            // Only the first matching row is mapped. Null comes back when no row matches or the
            // query fails.
            cursor = db.rawQuery("SELECT * FROM content_collect where content_id = '"+content_id+"'", null);
            if (cursor.moveToNext())
            {
                content = getOneByCursor(cursor);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return content;
    }

    /**
     * 查询table中是否有数据
     * @return boolean 是否有数据
     */
    public boolean isHasData()
    {
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery("SELECT * FROM content_collect", null);
            // True only when the table holds at least one row.
            return cursor.moveToFirst();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return true;
    }

    /**
     * 查询个人收藏记录
     * @return 记录集合
     */
    public ArrayList<Content> queryAll()
    {
        ArrayList<Content> list = new ArrayList<Content>();
        Cursor cursor = null;
        try
        {
            // Rows with larger _id values come first. The list is empty when the table is empty or
            // the query fails.
            cursor = db.rawQuery("SELECT * FROM content_collect ORDER BY _id DESC", null);
            while (cursor.moveToNext())
            {
                list.add(getOneByCursor(cursor));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Maps the cursor's current row to a Content carrying id, title, type, release time and image.
     * The caller must already have moved the cursor onto a row.
     */
    private Content getOneByCursor(Cursor cursor)
    {
        int content_id = cursor.getInt(cursor.getColumnIndex("content_id"));
        String content_name = cursor.getString(cursor.getColumnIndex("content_name"));
        int content_type = cursor.getInt(cursor.getColumnIndex("content_type"));
        String play_type = cursor.getString(cursor.getColumnIndex("play_type"));
        String content_releasetime = cursor.getString(cursor.getColumnIndex("content_releasetime"));
        String content_img = cursor.getString(cursor.getColumnIndex("content_img"));

        Content content = new Content();
        content.setTitle(content_name);
        content.setId(content_id);
        content.setContentType(content_type);
        content.setReleaseTime(content_releasetime);
        content.setImg(content_img);
        return content;
    }
}
