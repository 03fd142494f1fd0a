package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the bookmarks of a bookmark response (any "...Rsp.BookmarkList.Bookmark" with
 * bookmarkID, chapterID and position) into BookmarkItems, in document order.
 */
public class BookmarkParser
{
    private static BookmarkParser instance;

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized BookmarkParser getInstance()
    {
        if (instance == null)
        {
            instance = new BookmarkParser();
        }
        return instance;
    }

    public ArrayList parseBookmarks(ResponseData data)
    {
        ArrayList items = new ArrayList();
        if (data == null)
        {
            return items;
        }
        // Bookmarks from several matching keys are appended in the map's iteration order.
        for (Iterator it = data.getElementMap().entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            // endsWith is case-sensitive, so only keys ending in exactly this upper-case text are
            // read.
            if (((String) entry.getKey()).endsWith("BOOKMARKLIST.BOOKMARK"))
            {
                // Each matching value must be an ArrayList of XmlElements, or the cast throws
                // ClassCastException.
                for (Object o : (ArrayList) entry.getValue())
                {
                    XmlElement e = (XmlElement) o;
                    BookmarkItem item = new BookmarkItem();
                    // An absent tag gives a null id or chapter rather than an error.
                    item.setBookmarkId(text(e, "bookmarkID"));
                    item.setChapterId(text(e, "chapterID"));
                    // The position text is null when the tag is absent; the int is whatever
                    // StringUtils.toInt makes of it.
                    item.setPosition(StringUtils.toInt(text(e, "position")));
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Gives the same result as parseBookmarks for the same data.
     */
    public ArrayList parseBookmarkList(ResponseData data)
    {
        return parseBookmarks(data);
    }

    /**
     * Gives the same result as parseBookmarks for the same data.
     */
    public ArrayList parseAddBookmarkResult(ResponseData data)
    {
        return parseBookmarks(data);
    }

    /**
     * Text of the first child with that tag, or null when there is none; later duplicates are
     * ignored.
     */
    static String text(XmlElement parent, String child)
    {
        ArrayList list = parent.getChildren(child);
        return list == null || list.isEmpty() ? null : ((XmlElement) list.get(0)).getText();
    }
}
