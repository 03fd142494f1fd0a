package com.obletec.bplusc.database;

/**
 * The reading history: each read is kept as the user's system bookmark of the content, through
 * BookmarkDao.
 */
public class ReadHistoryDao
{
    private static final ReadHistoryDao INSTANCE = new ReadHistoryDao();

    public static ReadHistoryDao getInstance()
    {
        return INSTANCE;
    }

    /**
     * Nothing is checked or changed here, and every argument goes unchanged to addSystemBookmark.
     */
    public void saveReadRecord(String contentId, String contentName, int contentType, String chapterId,
            String chapterName, String smallLogo, String bigLogo, int position, String readProgress,
            String authorName)
    {
        BookmarkDao.getInstance().addSystemBookmark(contentId, contentName, contentType, chapterId, chapterName,
                smallLogo, bigLogo, position, readProgress, authorName);
    }
}
