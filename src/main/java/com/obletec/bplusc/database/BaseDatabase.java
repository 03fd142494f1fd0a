package com.obletec.bplusc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.Logger;

/**
 * Base of the DAOs: the one shared handle on reader.db (db and database are the same handle),
 * opened through ReaderDatabaseHelper with the application's context.
 */
public class BaseDatabase
{
    /**
     * db and database are set and cleared together, so they hold the same handle.
     */
    protected static SQLiteDatabase db;

    protected static SQLiteDatabase database;

    protected static Context context;

    protected BaseDatabase()
    {
        if (db == null || !db.isOpen())
        {
            // The first DAO opens the handle itself with the application context when nothing has
            // opened it yet.
            open(ContextUtil.getInstance());
        }
        // Runs from the constructor, before the subclass's own field initialisers.
        init();
    }

    /**
     * Opens (or creates and upgrades) reader.db for the given context, unless it is open already
     * for it.
     */
    public static synchronized void open(Context ctx)
    {
        if (ctx == null)
        {
            return;
        }
        // The application context is kept, not an activity, and it is compared by identity below.
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (db != null && db.isOpen() && app == context)
        {
            return;
        }
        // A handle for another context is closed first. If opening then fails, db stays null.
        closeAll();
        try
        {
            db = new ReaderDatabaseHelper(app).getWritableDatabase();
            database = db;
            context = app;
        }
        catch (Exception e)
        {
            Logger.error("BaseDatabase", "open reader.db: " + e.getMessage());
        }
    }

    /**
     * Run once by each DAO when it is made.
     */
    public void init()
    {
    }

    /**
     * True when the handle cannot be used; a closed handle is opened again first.
     */
    protected boolean isDbClosedOrLocked()
    {
        if ((db == null || !db.isOpen()) && context != null)
        {
            // context is cleared first. If reopening fails it stays null, so later calls report
            // closed without trying again.
            Context ctx = context;
            context = null;
            open(ctx);
        }
        return db == null || !db.isOpen();
    }

    /**
     * Closes the shared handle.
     */
    public static synchronized void closeAll()
    {
        if (db != null && db.isOpen())
        {
            db.close();
        }
        // context is kept, so isDbClosedOrLocked can reopen the handle later.
        db = null;
        database = null;
    }
}
