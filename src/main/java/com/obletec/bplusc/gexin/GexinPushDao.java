/*
 * Stores pushed message items in the gexinpush table of the reader database and reads them back as
 * item objects. One instance, created lazily under a class lock, holds a writable database opened
 * in its constructor and shared by every call. Both queries map each row onto an item column by
 * column. Insert writes the same columns, and update rewrites most of them; update and delete both
 * find rows by the Recommended column. Column names here must match the table ReaderDatabaseHelper
 * creates, since every lookup is by name.
 */
package com.obletec.bplusc.gexin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.database.ReaderDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class GexinPushDao {
	public static GexinPushDao instance;
	
	private Context context;
	private SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;

	private GexinPushDao(Context context) {
		this.context = context;
		// The writable database is opened once here and kept for the life of the instance.
		dbHelper = new ReaderDatabaseHelper(this.context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * The outer null test skips the lock once an instance exists; the inner one keeps two threads
	 * that both saw null from each building one. Only the first caller's context is used.
	 */
	public static GexinPushDao getInstance(Context context) {
		if (instance == null) {
			synchronized (GexinPushDao.class) {
				if (instance == null) {
					instance = new GexinPushDao(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns every row, ordered by orderColumn when it is given. orderColumn is placed into the
	 * SQL as text and must be a column name, for example "date" gives select * from gexinpush
	 * order by date.
	 */
	public List<GexinItemData> queryOrdered(String orderColumn) {
		List<GexinItemData> resultList = new ArrayList<GexinItemData>();
		String sql = "select * from gexinpush";
		if (orderColumn != null) {
			sql = sql + " order by " + orderColumn;
		}

		Cursor cursor = database.rawQuery(sql, null);
		// An empty table gives an empty list, not null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GexinItemData itemData = new GexinItemData();
				// getColumnIndex gives -1 for a name the table lacks, and reading that index
				// fails, so each name here must exist; note the capital R in Recommended, which
				// matches insert and update.
				itemData.activityContType = cursor.getString(cursor.getColumnIndex("activityContType"));
				itemData.bType = cursor.getString(cursor.getColumnIndex("bType"));
				itemData.catalogId = cursor.getString(cursor.getColumnIndex("catalogId"));
				itemData.chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
				itemData.contentId = cursor.getString(cursor.getColumnIndex("contentId"));
				itemData.contentType = cursor.getString(cursor.getColumnIndex("contentType"));
				itemData.effectId = cursor.getString(cursor.getColumnIndex("effectId"));
				itemData.msg = cursor.getString(cursor.getColumnIndex("msg"));
				itemData.picType = cursor.getString(cursor.getColumnIndex("picType"));
				itemData.picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
				itemData.recommended = cursor.getString(cursor.getColumnIndex("Recommended"));
				itemData.recommendType = cursor.getString(cursor.getColumnIndex("recommendType"));
				itemData.title = cursor.getString(cursor.getColumnIndex("title"));
				itemData.url = cursor.getString(cursor.getColumnIndex("url"));
				itemData.date = cursor.getString(cursor.getColumnIndex("date"));
				// The is_read column fills the isRead field.
				itemData.isRead = cursor.getString(cursor.getColumnIndex("is_read"));
				itemData.coverImg = cursor.getString(cursor.getColumnIndex("coverImg"));
				itemData.isUnFold = cursor.getString(cursor.getColumnIndex("isUnFold"));
				resultList.add(itemData);
			}
			cursor.close();
		}
		return resultList;
	}

	/**
	 * Like queryOrdered, but with an optional equality filter and descending order:
	 * queryFiltered("is_read", 0, "date") runs select * from gexinpush where is_read= 0 order by
	 * date desc. A null filterColumn drops the where clause and ignores localToggle.
	 */
	public List<GexinItemData> queryFiltered(String filterColumn, int localToggle, String orderColumn) {
		List<GexinItemData> resultList = new ArrayList<GexinItemData>();
		String sql = "select * from gexinpush";
		if (filterColumn != null) {
			// This replaces the base query rather than appending to it, so the where clause comes
			// before any order by.
			sql = "select * from gexinpush where " + filterColumn + "= " + localToggle;
		}
		if (orderColumn != null) {
			sql = sql + " order by " + orderColumn;
			sql = sql + " desc";
		}

		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GexinItemData itemData = new GexinItemData();
				itemData.activityContType = cursor.getString(cursor.getColumnIndex("activityContType"));
				itemData.bType = cursor.getString(cursor.getColumnIndex("bType"));
				itemData.catalogId = cursor.getString(cursor.getColumnIndex("catalogId"));
				itemData.chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
				itemData.contentId = cursor.getString(cursor.getColumnIndex("contentId"));
				itemData.contentType = cursor.getString(cursor.getColumnIndex("contentType"));
				itemData.effectId = cursor.getString(cursor.getColumnIndex("effectId"));
				itemData.msg = cursor.getString(cursor.getColumnIndex("msg"));
				itemData.picType = cursor.getString(cursor.getColumnIndex("picType"));
				itemData.picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
				itemData.recommended = cursor.getString(cursor.getColumnIndex("Recommended"));
				itemData.recommendType = cursor.getString(cursor.getColumnIndex("recommendType"));
				itemData.title = cursor.getString(cursor.getColumnIndex("title"));
				itemData.url = cursor.getString(cursor.getColumnIndex("url"));
				itemData.date = cursor.getString(cursor.getColumnIndex("date"));
				itemData.isRead = cursor.getString(cursor.getColumnIndex("is_read"));
				itemData.coverImg = cursor.getString(cursor.getColumnIndex("coverImg"));
				itemData.isUnFold = cursor.getString(cursor.getColumnIndex("isUnFold"));
				resultList.add(itemData);
			}
			cursor.close();
		}
		
		return resultList;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does; null
	 * fields are stored as NULL.
	 */
	public long insertItem(GexinItemData itemData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Recommended", itemData.recommended);
		initialValues.put("activityContType", itemData.activityContType);
		initialValues.put("recommendType", itemData.recommendType);
		initialValues.put("url", itemData.url);
		initialValues.put("title", itemData.title);
		initialValues.put("msg", itemData.msg);
		initialValues.put("contentType", itemData.contentType);
		initialValues.put("chapterId", itemData.chapterId);
		initialValues.put("contentId", itemData.contentId);
		initialValues.put("catalogId", itemData.catalogId);
		initialValues.put("bType", itemData.bType);
		initialValues.put("effectId", itemData.effectId);
		initialValues.put("picUrl", itemData.picUrl);
		initialValues.put("picType", itemData.picType);
		initialValues.put("date", itemData.date);
		initialValues.put("is_read", itemData.isRead);
		initialValues.put("coverImg", itemData.coverImg);
        initialValues.put("isUnFold", itemData.isUnFold);
		return database.insert("gexinpush", null, initialValues);
	}

	/**
	 * Rewrites every row whose Recommended matches the item's recommended value and returns how
	 * many rows changed. coverImg and isUnFold are not in the values, so those columns keep what
	 * is stored.
	 */
	public int updateItem(GexinItemData itemData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Recommended", itemData.recommended);
		initialValues.put("activityContType", itemData.activityContType);
		initialValues.put("recommendType", itemData.recommendType);
		initialValues.put("url", itemData.url);
		initialValues.put("title", itemData.title);
		initialValues.put("msg", itemData.msg);
		initialValues.put("contentType", itemData.contentType);
		initialValues.put("chapterId", itemData.chapterId);
		initialValues.put("contentId", itemData.contentId);
		initialValues.put("catalogId", itemData.catalogId);
		initialValues.put("bType", itemData.bType);
		initialValues.put("effectId", itemData.effectId);
		initialValues.put("picUrl", itemData.picUrl);
		initialValues.put("picType", itemData.picType);
		initialValues.put("date", itemData.date);
		initialValues.put("is_read", itemData.isRead);
		String whereClause = "Recommended" + " = ?";
		String[] whereArgs = { itemData.recommended };
		return database.update("gexinpush", initialValues, whereClause, whereArgs);
	}

	/**
	 * Removes all rows sharing the item's recommended value and returns the count, 0 when none
	 * match.
	 */
	public int deleteItem(GexinItemData itemData) {
		String whereClause = "Recommended" + " = ?";
		String[] whereArgs = { itemData.recommended };
		return database.delete("gexinpush", whereClause, whereArgs);
	}
}
