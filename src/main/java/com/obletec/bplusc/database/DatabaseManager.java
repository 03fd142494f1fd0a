package com.obletec.bplusc.database;

import android.database.Cursor;

import com.obletec.bplusc.httpservice.data.ImageInfo;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the welcome images of the user (welcomeinfo table).
 */
public class DatabaseManager extends BaseDatabase
{
    private static DatabaseManager instance;

    public static synchronized DatabaseManager getInstance()
    {
        if (instance == null)
        {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public synchronized List getWelcomeImageInfos()
    {
        List infos = new ArrayList();
        // A handle that can't be opened gives an empty list, never null.
        if (isDbClosedOrLocked())
        {
            return infos;
        }
        String userId = LoginModel.getUserId();
        Cursor c = null;
        try
        {
            // Uses the logged-in user, else the stored one, ordered by image_id. A null id makes
            // the query throw, so the list comes back empty.
            c = db.query("welcomeinfo", new String[] {"image_url", "image_link"}, "user = ?",
                    new String[] {userId != null ? userId : PreferenceStore.getUserId()}, null, null, "image_id");
            while (c.moveToNext())
            {
                ImageInfo info = new ImageInfo();
                info.setImageUrl(c.getString(0));
                info.setLinkUrl(c.getString(1));
                infos.add(info);
            }
        }
        catch (Exception e)
        {
            // On failure, the images read so far are kept and returned.
            Logger.error("DatabaseManager", "getWelcomeImageInfos: " + e.getMessage());
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return infos;
    }
}
