package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.database.model.UserRecord;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;

/**
 * The per user marks of the reader guides (scrawlcount table): for each screen, whether its guide
 * was shown and in which client version.
 */
public class UserDatabase extends BaseDatabase
{
    private static final String TAG = "UserDatabase";

    private static UserDatabase instance;

    public static synchronized UserDatabase getInstance()
    {
        if (instance == null)
        {
            instance = new UserDatabase();
        }
        return instance;
    }

    /**
     * The record of the user logged in now, or null when there is none.
     */
    public synchronized UserRecord queryUserRecord()
    {
        if (isDbClosedOrLocked())
        {
            return null;
        }
        Cursor c = null;
        try
        {
            // Rows are per user. The id falls back to the stored one when nobody is logged in.
            c = db.query("scrawlcount", null, "user_id = ?", new String[] {currentUserId()}, null, null,
                    null);
            // No row for this user gives null, the same as a failure.
            if (!c.moveToFirst())
            {
                return null;
            }
            UserRecord r = new UserRecord();
            // Only the first row is read if a user has several.
            r.userId = c.getString(c.getColumnIndex("user_id"));
            // Each column fills both field sets (for example defaultClickedFlag and flagC), so
            // insert and saveRecord both see what was read.
            r.defaultClickedFlag = r.flagC = c.getString(c.getColumnIndex("user_clicked_falg"));
            r.comicClickedFlag = r.comicFlag = c.getString(c.getColumnIndex("user_comic_clicked_falg"));
            r.magazineClickedFlag = r.magazineFlag = c.getString(c.getColumnIndex("user_magzine_clicked_falg"));
            r.spareClickedFlag = r.flagF = c.getString(c.getColumnIndex("user_bookshelf_clicked_falg"));
            r.bookClickedFlag = r.bookFlag = c.getString(c.getColumnIndex("user_book_clicked_falg"));
            r.mnPaperClickedFlag = r.mnpaperFlag = c.getString(c.getColumnIndex("user_mnpaper_clicked_falg"));
            r.paperModeClickedFlag = r.paperFlag = c.getString(c.getColumnIndex("user_mnpaper_menu_clicked_falg"));
            // The listen columns fill one field only, and saveRecord doesn't write them.
            r.listenClickedFlag = c.getString(c.getColumnIndex("user_listen_clicked_falg"));
            r.defaultClientVersion = r.bookVersion = c.getString(c.getColumnIndex("client_version"));
            r.magazineClientVersion = c.getString(c.getColumnIndex("magzine_client_version"));
            r.comicClientVersion = c.getString(c.getColumnIndex("comic_client_version"));
            r.spareClientVersion = r.extraN = c.getString(c.getColumnIndex("bookshelf_client_version"));
            r.bookClientVersion = c.getString(c.getColumnIndex("book_client_version"));
            r.mnPaperClientVersion = r.mnpaperClientVersion = c.getString(c.getColumnIndex("mnpaper_client_version"));
            r.paperModeClientVersion = r.extraQ = c.getString(c.getColumnIndex("mnpaper_menu_client_version"));
            r.listenClientVersion = c.getString(c.getColumnIndex("listen_client_version"));
            return r;
        }
        catch (Exception e)
        {
            // A missing column (getColumnIndex gives -1, so getString throws) or any other error
            // ends here with null.
            Logger.error(TAG, "queryUserRecord: " + e.getMessage());
            return null;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * The logged in user, else the stored user id.
     */
    private static String currentUserId()
    {
        String userId = LoginModel.getUserId();
        return userId != null ? userId : PreferenceStore.getUserId();
    }

    /**
     * Not synchronized itself, but queryUserRecord is.
     */
    public UserRecord getCurrentUser()
    {
        return queryUserRecord();
    }

    /**
     * Stores a new record from the clicked-flag and client-version fields.
     */
    public synchronized long insert(UserRecord r)
    {
        // Writes the *ClickedFlag and *ClientVersion fields, the listen ones included.
        ContentValues v = new ContentValues();
        v.put("user_clicked_falg", r.defaultClickedFlag);
        v.put("user_comic_clicked_falg", r.comicClickedFlag);
        v.put("user_magzine_clicked_falg", r.magazineClickedFlag);
        v.put("user_bookshelf_clicked_falg", r.spareClickedFlag);
        v.put("user_book_clicked_falg", r.bookClickedFlag);
        v.put("user_mnpaper_clicked_falg", r.mnPaperClickedFlag);
        v.put("user_mnpaper_menu_clicked_falg", r.paperModeClickedFlag);
        v.put("user_listen_clicked_falg", r.listenClickedFlag);
        v.put("client_version", r.defaultClientVersion);
        v.put("magzine_client_version", r.magazineClientVersion);
        v.put("comic_client_version", r.comicClientVersion);
        v.put("bookshelf_client_version", r.spareClientVersion);
        v.put("book_client_version", r.bookClientVersion);
        v.put("mnpaper_client_version", r.mnPaperClientVersion);
        v.put("mnpaper_menu_client_version", r.paperModeClientVersion);
        v.put("listen_client_version", r.listenClientVersion);
        return insertValues(r.userId, v);
    }

    /**
     * Stores a new record from the flag and version fields.
     */
    public synchronized long saveRecord(UserRecord r)
    {
        // Writes the short field set (flagC, extraN, extraQ and the like). The listen columns are
        // not written.
        ContentValues v = new ContentValues();
        v.put("user_clicked_falg", r.flagC);
        v.put("user_comic_clicked_falg", r.comicFlag);
        v.put("user_magzine_clicked_falg", r.magazineFlag);
        v.put("user_bookshelf_clicked_falg", r.flagF);
        v.put("user_book_clicked_falg", r.bookFlag);
        v.put("user_mnpaper_clicked_falg", r.mnpaperFlag);
        v.put("user_mnpaper_menu_clicked_falg", r.paperFlag);
        v.put("client_version", r.bookVersion);
        v.put("magzine_client_version", r.magazineClientVersion);
        v.put("comic_client_version", r.comicClientVersion);
        v.put("bookshelf_client_version", r.extraN);
        v.put("book_client_version", r.bookClientVersion);
        v.put("mnpaper_client_version", r.mnpaperClientVersion);
        v.put("mnpaper_menu_client_version", r.extraQ);
        return insertValues(r.userId, v);
    }

    private long insertValues(String userId, ContentValues v)
    {
        if (isDbClosedOrLocked())
        {
            return -1;
        }
        // Uses the record's userId if set, else the current user's. It is set only after the
        // handle check.
        v.put("user_id", userId != null ? userId : currentUserId());
        // Returns -1 when SQLite rejects the row, and an existing row for the user is never
        // replaced here.
        return db.insert("scrawlcount", null, v);
    }

    /**
     * Returns the rows changed, and 0 when the handle is unusable. A null where changes every
     * user's row.
     */
    public synchronized int update(ContentValues values, String where, String[] whereArgs)
    {
        if (isDbClosedOrLocked())
        {
            return 0;
        }
        return db.update("scrawlcount", values, where, whereArgs);
    }

    public int updateRecord(ContentValues values, String where, String[] whereArgs)
    {
        // Not synchronized itself, but update is.
        return update(values, where, whereArgs);
    }
}
