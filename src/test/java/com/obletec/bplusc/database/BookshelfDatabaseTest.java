package com.obletec.bplusc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.BookmarkList;
import com.obletec.bplusc.database.model.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bookshelf database (reader.db) keeps a download task and a bookmark and gives them back,
 * also after the database was closed and opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfDatabaseTest
{
    @Before
    public void openDatabase()
    {
        BaseDatabase.open(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase()
    {
        BaseDatabase.closeAll();
    }

    private static void reopen()
    {
        // Closing and opening again makes the reads come from what was written to storage.
        BaseDatabase.closeAll();
        BaseDatabase.open(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadTaskIsKeptAndReturned()
    {
        DownloadTask task = new DownloadTask();
        task.path = "Journey to the West";
        task.contentId = "349021";
        task.downloadState = 2;
        task.downloadUrl = "http://127.0.0.1/book/349021.meb";
        task.progress = 40;
        long id = DownloadDAO.getInstance().insertDownload(task);
        // A positive row id means the insert succeeded.
        assertTrue(id > 0);

        reopen();
        DownloadTask stored = DownloadDAO.getInstance().getDownloadByContentId("349021");
        assertNotNull(stored);
        // The id the insert returns is kept as the task's priority.
        assertEquals(id, stored.priority);
        assertEquals("Journey to the West", stored.path);
        assertEquals(2, stored.downloadState);
        assertEquals("http://127.0.0.1/book/349021.meb", stored.downloadUrl);
        assertEquals(40, stored.progress);
    }

    @Test
    public void bookmarkIsKeptAndReturned()
    {
        BookmarkEntry entry = new BookmarkEntry();
        entry.contentId = "512";
        entry.contentName = "Dream of the Red Chamber";
        entry.contentType = "1";
        entry.bookmark.chapterId = "7";
        entry.bookmark.chapterName = "Chapter 7";
        entry.bookmark.position = 1200;
        entry.bookmark.updateTime = "2026-12-01 08:30:00";
        BookmarkDao.getInstance().insertBookmark(entry);

        reopen();
        BookmarkList recent = BookmarkDao.getInstance().getRecentBookmarks();
        // Finds the entry among the recent bookmarks by its content id.
        BookmarkEntry stored = recent.getByContentId("512");
        assertNotNull(stored);
        assertEquals("Dream of the Red Chamber", stored.contentName);
        assertEquals("7", stored.chapter.chapterId);
        assertEquals("Chapter 7", stored.bookmark.chapterName);
        assertEquals(1200, stored.mark.position);
    }
}
