package com.obletec.bplusc.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Gives other components read access to the download table (e.g. a chapter's desc). Made when the
 * application starts, it also opens the shared reader.db handle for that application.
 */
public class ChapterDescProvider extends ContentProvider
{
    public static final Uri CONTENT_URI = Uri.parse("content://com.zensario.client.chapterdesc/download");

    /**
     * Providers are created before Application.onCreate, so the shared handle opens early.
     */
    @Override
    public boolean onCreate()
    {
        BaseDatabase.open(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Reopens the handle if something closed it. With no handle, the answer is null.
        BaseDatabase.open(getContext());
        if (BaseDatabase.db == null)
        {
            return null;
        }
        // The uri is not looked at, so every query reads the download table.
        return BaseDatabase.db.query("download", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // Writes are refused because other components only read.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("read only");
    }
}
