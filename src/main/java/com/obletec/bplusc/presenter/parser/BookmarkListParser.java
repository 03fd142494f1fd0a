package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.ResponseData;

import java.util.ArrayList;

/**
 * The bookmarks of a listening book response.
 */
public class BookmarkListParser
{
    private static BookmarkListParser instance;

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized BookmarkListParser getInstance()
    {
        if (instance == null)
        {
            instance = new BookmarkListParser();
        }
        return instance;
    }

    public ArrayList parse(ResponseData data)
    {
        // Same list as BookmarkParser.parseBookmarks, which is empty and never null when data is
        // null.
        return BookmarkParser.getInstance().parseBookmarks(data);
    }
}
