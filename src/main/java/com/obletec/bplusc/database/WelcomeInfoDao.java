package com.obletec.bplusc.database;

import android.database.Cursor;

import com.obletec.bplusc.httpservice.data.ImageInfo;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The welcome pages kept from the last answer of the server (paperwelcome table): the picture on
 * storage and the page it links to.
 */
public class WelcomeInfoDao extends BaseDatabase
{
    private static WelcomeInfoDao instance;

    public static synchronized WelcomeInfoDao getInstance()
    {
        if (instance == null)
        {
            instance = new WelcomeInfoDao();
        }
        return instance;
    }

    public synchronized List getAll()
    {
        List infos = new ArrayList();
        // A closed or locked database gives an empty list, never null.
        if (isDbClosedOrLocked())
        {
            return infos;
        }
        Cursor c = null;
        try
        {
            // Rows come back in _id order, so pages keep the order of their ids.
            c = db.query("paperwelcome", new String[] {"image_url", "detail_url", "online_url"}, null, null, null,
                    null, "_id");
            while (c.moveToNext())
            {
                ImageInfo info = new ImageInfo();
                // image_url fills both the path and the url of the info.
                info.setImagePath(c.getString(0));
                info.setImageUrl(c.getString(0));
                // detail_url wins; online_url is used only when detail_url is null, so an empty
                // detail_url is still taken.
                info.setLinkUrl(c.getString(1) != null ? c.getString(1) : c.getString(2));
                infos.add(info);
            }
        }
        catch (Exception e)
        {
            // A failed read is logged and the pages read so far are returned.
            Logger.error("WelcomeInfoDao", "getAll: " + e.getMessage());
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

    public synchronized void clear()
    {
        if (!isDbClosedOrLocked())
        {
            db.delete("paperwelcome", null, null);
        }
    }
}
