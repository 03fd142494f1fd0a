package com.renvilia.dm.android.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvilia.dm.download.task.DownloadTask;

/**
 * 本地下载任务表(dm_tasks)：任务号、应用、包名、进度和是否完成。
 */
public class DownloadStore extends SQLiteOpenHelper
{
    /**
     * Table name shared by every query below; the row key is the task id, which equals the app id.
     */
    static final String TABLE = "dm_tasks";

    public DownloadStore(Context context)
    {
        // Schema version 1; a changed version number reaches onUpgrade, which leaves the table as
        // it is.
        super(context, "dm_store.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (task_id TEXT PRIMARY KEY, app_id TEXT, app_name TEXT, package_name TEXT,"
                + " downloaded INTEGER, total INTEGER, completed INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * A row with the same task id is replaced, so adding a task again resets completed to 0 and
     * overwrites its progress.
     */
    public synchronized void addTask(DownloadTask task)
    {
        ContentValues values = new ContentValues();
        values.put("task_id", task.getTaskId());
        values.put("app_id", String.valueOf(task.getAppId()));
        values.put("app_name", task.getAppName());
        values.put("package_name", task.getPackageName());
        values.put("downloaded", task.getDownloadedSize());
        values.put("total", task.getTotalSize());
        values.put("completed", 0);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Only updates an existing row; a task never passed to addTask gets no row here.
     */
    public synchronized void updateProgress(DownloadTask task)
    {
        ContentValues values = new ContentValues();
        values.put("downloaded", task.getDownloadedSize());
        values.put("total", task.getTotalSize());
        getWritableDatabase().update(TABLE, values, "task_id = ?", new String[] { task.getTaskId() });
    }

    /**
     * Marks the row done and stores the final byte count; total is left as last written by
     * updateProgress.
     */
    public synchronized void completeTask(DownloadTask task)
    {
        ContentValues values = new ContentValues();
        values.put("downloaded", task.getDownloadedSize());
        values.put("completed", 1);
        getWritableDatabase().update(TABLE, values, "task_id = ?", new String[] { task.getTaskId() });
    }

    public synchronized void removeTask(String taskId)
    {
        getWritableDatabase().delete(TABLE, "task_id = ?", new String[] { taskId });
    }
}
