/*
 * Builds the recently-read list from local bookmarks, an optional server bookmark list and local
 * download records. mergeRecentList reconciles local and server bookmarks per content id and
 * writes the chosen values back to the bookmark and download tables. It then stores the 30 newest
 * bookmarks, adds downloads up to 100 rows, and sorts the whole list newest first. getRecentList
 * reads local data only and writes nothing. Both methods are synchronized, so two calls on the
 * same manager never overlap.
 */
package com.obletec.bplusc.recentlyread;

import android.content.ContentValues;
import android.content.Context;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookCovers;
import com.obletec.bplusc.bookshelf.BookImageCache;
import com.obletec.bplusc.bookshelf.DateFormatUtil;
import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.BookmarkList;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentlyReadManager {
    /**
     * Supplies the recent bookmarks and downloads, and receives the capped list through
     * replaceAllBookmarks.
     */
    private BookmarkDao database;
    private BookmarkShelfDao bookmarkTable;
    private DownloadDAO contentTable;

    /** Comparator to sort by chapter time, most recently read first */
    private Comparator comparator = new ChapterTimeComparator(this);

    public RecentlyReadManager(Context context) {
        if (context == null) {
            context = CMActivity.getCurrentActivity();
        }
        database = BookmarkDao.getInstance();
        bookmarkTable = BookmarkShelfDao.getInstance();
        contentTable = DownloadDAO.getInstance();
    }

    /**
     * sys may be null and is then treated as empty. Matched entries are removed from the passed
     * list, so afterwards it holds only entries with no local counterpart.
     */
    public synchronized List mergeRecentList(BookmarkList sys) {
        List result = new ArrayList();
        BookmarkList local = database.getRecentBookmarks();
        if (sys == null)
            sys = new BookmarkList();

        if (sys != null && local != null) {
            for (int i = 0; i < local.size(); i++) {
                BookmarkEntry bookmark = local.get(i);
                BookmarkEntry entry = sys.getByContentId(bookmark.contentId);

                // A missing cover path is filled in from the bookmark's author through BookCovers
                // before merging.
                if (bookmark.coverPath == null) {
                    DownloadTask task = new DownloadTask();
                    task.author = bookmark.author;
                    bookmark.coverPath = BookCovers.localCoverPath(task);
                }

                if (entry == null) {
                    result.add(bookmark);
                    updateRecord(bookmark);
                } else {
                    // The server entry wins only when it is newer by more than 60000 ms. If the
                    // server is 90000 ms ahead, its row replaces the local one and its progress is
                    // saved locally. If it is 30000 ms ahead, the local row is kept.
                    long localTime = DateFormatUtil.parseCompactDateTime(bookmark.chapter.updateTime);
                    long sysTime = DateFormatUtil.parseCompactDateTime(entry.chapter.updateTime);
                  
                    if ((sysTime - localTime) > 60000) {
                        result.add(entry);
                        saveChapterProgress(entry);
                    } else {
                        // A kept local row takes the server's book name and logo only where its
                        // own are empty, and always takes the server's update flag.
                        if (StringUtils.isEmpty(bookmark.chapter.bookName))
                            bookmark.chapter.bookName = entry.chapter.bookName;
                        if (StringUtils.isEmpty(bookmark.logoUrl))
                            bookmark.logoUrl = entry.logoUrl;
                        bookmark.isUpdate = entry.isUpdate;
                        result.add(bookmark);
                        updateRecord(bookmark);
                    }
                    sys.remove(entry);
                }
            }

            // Entries still left in sys exist only on the server. Each one is added, and its
            // progress is written to the local tables.
            for (int i = 0; i < sys.size(); i++) {
                BookmarkEntry entry = sys.get(i);
                result.add(entry);
                saveChapterProgress(entry);
            }
        }

        // step 1: set only recent N records
        if (result.size() > 30) {
            try {
                // The legacy merge sort is requested because it does not throw on a comparator
                // that breaks the Comparator contract. Any sort exception is ignored, and the list
                // is used as it stands.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(result, comparator);
            } catch (Exception e) {
            }
            // The list is sorted newest first, so the first 30 entries are the most recently read.
            // result then becomes a view over the sorted list.
            result = result.subList(0, 30);
        }

        // step 2: save the latest N records into database.
        database.replaceAllBookmarks(result);

        // step 3: append download records in recent N records.
        List downloads = database.getDownloads();
        // Downloads fill the rest of the 100 rows. With 30 bookmarks maxItem is 70, so of 85
        // downloads only the first 70, in their returned order, are added.
        int maxItem = 100 - result.size();
        result.addAll(downloads.size() > maxItem ? downloads.subList(0, maxItem) : downloads);

        // step 4: set all items in order.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            // The comparator casts each element to BookmarkEntry. Any exception here is ignored,
            // and the list is returned as it stands.
            Collections.sort(result, comparator);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Copies the server entry's chapter id, name, position, read progress and update flag into the
     * bookmark row with the same content_id. It also writes the update flag to the download table.
     */
    private void saveChapterProgress(BookmarkEntry entry) {
        StringBuilder selection = new StringBuilder("");
        selection.append("content_id").append("=?");
        String[] whereArgs = { entry.contentId };

        ContentValues cv = new ContentValues();
        cv.put("is_update", entry.isUpdate);
        cv.put("chapter_id", entry.chapter.chapterId);
        cv.put("chapter_name", entry.chapter.chapterName);
        cv.put("position", entry.chapter.position);
        cv.put("read_progress", entry.readProgress);
        bookmarkTable.updateRows(cv, selection.toString(), whereArgs);
        contentTable.updateIsUpdate(entry.isUpdate, entry.contentId);
    }

    /**
     * Writes only the update flag, leaving chapter progress untouched, because the local row's
     * progress was kept.
     */
    private void updateRecord(BookmarkEntry entry) {
        StringBuilder selection = new StringBuilder("");
        selection.append("content_id").append("=?");
        String[] whereArgs = { entry.contentId };

        ContentValues cv = new ContentValues();
        cv.put("is_update", entry.isUpdate);
        bookmarkTable.updateRows(cv, selection.toString(), whereArgs); 
        contentTable.updateIsUpdate(entry.isUpdate, entry.contentId);
    }

    /**
     * Local-only variant of the merge: there is no server data, no 30-row or 100-row cap, and
     * nothing is written back.
     */
    public synchronized List getRecentList() {
        List result = new ArrayList();

        // step 1: get recent bookmarks
        BookmarkList bookmarks = database.getRecentBookmarks();
        for (int i = 0; i < bookmarks.size(); i++) {
            BookmarkEntry entry = bookmarks.get(i);
            // A missing cover path is built from the image cache directory and the author's image
            // file name, and only when an author is present.
            if (entry.coverPath == null && entry.author != null)
                entry.coverPath = BookImageCache.sdcardImageDir + StorageUtil.imageFileName(entry.author);
            result.add(entry);
        }

        // step 2: append download records.
        result.addAll(database.getDownloads());

        // step 3: set all items in order.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            Collections.sort(result, comparator);
        } catch (Exception e) {
        }
        return result;
    }
}
