package com.obletec.bplusc.database.model;

import java.util.ArrayList;

/**
 * The bookmarks of a user, in the order the query returned them.
 */
public class BookmarkList extends ArrayList<BookmarkEntry>
{
    /**
     * The bookmark of the content, or null.
     */
    public BookmarkEntry getByContentId(String contentId)
    {
        for (BookmarkEntry entry : this)
        {
            // A null id matches nothing; with several entries for one id, the first in list order
            // wins.
            if (contentId != null && contentId.equals(entry.contentId))
            {
                return entry;
            }
        }
        return null;
    }
}
