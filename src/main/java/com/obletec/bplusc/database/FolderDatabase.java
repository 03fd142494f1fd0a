package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.database.model.FolderRecord;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf folders: rows of the folder table (folder_id, folder_name, update_date).
 */
public class FolderDatabase extends BaseDatabase
{
    private static final String TAG = "FolderDatabase";

    private static FolderDatabase instance;

    public static synchronized FolderDatabase getInstance()
    {
        if (instance == null)
        {
            instance = new FolderDatabase();
        }
        return instance;
    }

    /**
     * Returns -1 when the handle is unusable or SQLite rejects the row. Uniqueness is not checked
     * here; hasFolderId does that.
     */
    public synchronized long insertFolder(FolderRecord folder)
    {
        if (isDbClosedOrLocked())
        {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("folder_id", folder.folderId);
        values.put("folder_name", folder.folderName);
        values.put("update_date", folder.modifiedTime);
        return db.insert("folder", null, values);
    }

    /**
     * Every folder, the last changed first.
     */
    public synchronized List queryAllFolders()
    {
        List folders = new ArrayList();
        if (isDbClosedOrLocked())
        {
            return folders;
        }
        Cursor c = null;
        try
        {
            // update_date desc puts the last changed folder first.
            c = db.query("folder", new String[] {"folder_id", "folder_name", "update_date"}, null, null, null,
                    null, "update_date desc");
            while (c.moveToNext())
            {
                FolderRecord folder = new FolderRecord();
                folder.folderId = c.getString(0);
                folder.folderName = c.getString(1);
                folder.modifiedTime = c.getLong(2);
                folders.add(folder);
            }
        }
        catch (Exception e)
        {
            // Errors are logged and the folders read so far are returned.
            Logger.error(TAG, "queryAllFolders: " + e.getMessage());
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return folders;
    }

    /**
     * Returns the rows changed, and 0 when the handle is unusable. A null where changes every
     * folder.
     */
    public synchronized int updateFolder(ContentValues values, String where, String[] whereArgs)
    {
        if (isDbClosedOrLocked())
        {
            return 0;
        }
        return db.update("folder", values, where, whereArgs);
    }

    /**
     * Writes the folder's modified time.
     */
    public synchronized int updateFolderDate(FolderRecord folder)
    {
        ContentValues values = new ContentValues();
        values.put("update_date", folder.modifiedTime);
        // Matched by folder_id, and only update_date is written.
        return updateFolder(values, "folder_id = ?", new String[] {folder.folderId});
    }

    /**
     * A null where deletes every folder.
     */
    public synchronized int deleteFolder(String where, String[] whereArgs)
    {
        if (isDbClosedOrLocked())
        {
            return 0;
        }
        return db.delete("folder", where, whereArgs);
    }

    public synchronized boolean hasFolderId(String folderId)
    {
        return exists("folder_id = ?", folderId);
    }

    /**
     * An exact match, and SQLite's default = on text is case-sensitive.
     */
    public synchronized boolean hasFolderName(String folderName)
    {
        return exists("folder_name = ?", folderName);
    }

    private boolean exists(String where, String value)
    {
        if (isDbClosedOrLocked())
        {
            return false;
        }
        // Only whether a row exists matters. A null value makes the query throw here rather than
        // return false.
        Cursor c = db.query("folder", new String[] {"folder_id"}, where, new String[] {value}, null, null, null);
        try
        {
            return c.getCount() > 0;
        }
        finally
        {
            c.close();
        }
    }
}
