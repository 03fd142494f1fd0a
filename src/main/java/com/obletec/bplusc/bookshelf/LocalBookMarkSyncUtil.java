/*
 * Merges server bookmark entries into the download table, through BookShelfDao, and the bookshelf
 * table, through BookmarkShelfDao. For each entry the newer reading position wins: an older entry
 * is overwritten in memory from the local row, a newer one is written into the row, and equal
 * times leave positions alone. The public methods are synchronized on the instance, so syncs
 * through one instance run one at a time.
 */
package com.obletec.bplusc.bookshelf;

import android.content.ContentValues;
import android.content.Context;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.BookShelfDao;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.BookmarkList;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

/**
 * 本地书签与书架同步工具类
 */
public class LocalBookMarkSyncUtil {
    /**
     * 数据库操作对象
     */
    private BookShelfDao bookMarkDb;
    private BookmarkShelfDao localBookShelfDb;

    /**
     * 同步时匹配的下载状态：下载已完成
     */
    private int syncedType = DownloadState.DOWNLOAD_FINISH
            .ordinal();

    /**
     * 通过方案，没有方案项
     */
    public final int MODE_NONE = 0;

    /**
     * 通过方案，通过本地书城方案项
     */
    public final int MODE_LOCAL = 1;

    public LocalBookMarkSyncUtil(final Context argContext) {
        if (null == argContext) {
            CMActivity.getCurrentActivity();
        }

        bookMarkDb = BookShelfDao.getInstance();
        localBookShelfDb = BookmarkShelfDao.getInstance();
    }

    /**
     * 同步本地书签
     * 
     * @param bookMarkList
     */
    public synchronized void syncBookMarkList(
            final BookmarkList bookMarkList, final int type) {
    	
    	
        // A null list is a no-op; an empty one only logs its size.
        if (null != bookMarkList) {
            Logger.debug("xr", "[LocalBookMarkSyncUtil] "
                    + "syncLocalBookMark bookMarkList.size = "
                    + bookMarkList.size());
            int len = bookMarkList.size();
            for (int i = 0; i < len; i++) {
                BookmarkEntry entry = bookMarkList
                        .get(i);
                // The order matters: mergeBookMarkRecord may replace the entry's chapter, position
                // and updateOrder from the download row. mergeBookShelfRecord then compares that
                // updated time with the shelf row.
                mergeBookMarkRecord(entry);
                mergeBookShelfRecord(entry, type);
            }
        }
    }

    /**
     * 构造下载表的sql查询语句
     * 
     * @param entry
     * @return
     */
    private String buildWhereClause(final BookmarkEntry entry) {
        StringBuilder sb = new StringBuilder("");

        // contentType is dereferenced, so a null type throws. Types "1" and "3" match a download
        // on content alone; any other type also needs the chapter to match.
        if (entry.contentType.equalsIgnoreCase("1") || entry.contentType.equals("3")) {

            sb.append("type").append("=? and ")
                    .append("content_id").append("=? and ")
                    .append("content_type").append("=?");
        } else {
            sb.append("type").append("=? and ")
                    .append("content_id").append("=? and ")
                    .append("content_type").append("=? and ")
                    .append("chapter_id").append("=?");
        }

        return sb.toString();
    }

    /**
     * Branches on the same contentType test as buildWhereClause and fills the arguments in the
     * same order, so they line up with its placeholders. The first argument is the
     * finished-download ordinal, so only completed downloads match. Example: type "2" and id "A"
     * give {finished ordinal, "A", "2", chapterId}.
     */
    private String[] buildWhereArgs(final BookmarkEntry entry) {
        String[] whereArgs = null;
        if (entry.contentType.equalsIgnoreCase("1") || entry.contentType.equals("3")) {
            // 需要多次组合的字段值放入该数组
            whereArgs = new String[] { "" + syncedType, entry.contentId,
                    "" + entry.contentType };

        } else {
            // 需要多次组合的字段值放入该数组
            whereArgs = new String[] { "" + syncedType, entry.contentId,
                    "" + entry.contentType, "" + entry.mark.chapterId };
        }
        return whereArgs;
    }

    /**
     * 用来合并本地下载表的阅读历史
     * 
     * @param entry
     * @return
     */
    public synchronized BookmarkEntry mergeBookMarkRecord(
            final BookmarkEntry entry) {
        String whereClause = buildWhereClause(entry);
        String[] whereArgs = buildWhereArgs(entry);

        // If no finished download matches, the entry is returned unchanged.
        DownloadTask downloadTask = bookMarkDb.getDownload(whereClause,
                whereArgs);
        if (null != downloadTask) {

            // The row's totalBytes is compared with, and formatted as, a time in this merge.
            long entryUpdateOrderTime = DateFormatUtil
                    .parseCompactDateTime(entry.mark.updateOrder);

            // Example: an entry time of 10:00 against a row time of 11:00 makes the row win. The
            // entry then takes the row's groupName, sortKey, position and md5 as its chapter id,
            // chapter name, position and progress. A row position of -1 leaves the entry as it is.
            if (entryUpdateOrderTime < downloadTask.totalBytes) {
                if (downloadTask.position != -1) {
                    entry.mark.chapterId = downloadTask.groupName;
                    entry.mark.chapterName = downloadTask.sortKey;
                    entry.mark.position = downloadTask.position;

                    entry.mark.updateOrder = DateFormatUtil
                            .formatCompactDateTime(downloadTask.totalBytes);

                    entry.readProgress = downloadTask.md5;

                }
            } else if (entryUpdateOrderTime > downloadTask.totalBytes) {
                // The entry is newer, so its position is written to the row, with update_order
                // stored as the parsed long. Equal times match neither branch and change nothing.
                ContentValues values = new ContentValues();
                values.put("chapter_id", entry.mark.chapterId);
                values.put("chapter_name", entry.mark.chapterName);
                values.put("page", entry.mark.position);
                values.put("update_order", entryUpdateOrderTime);
                values.put("read_progress", entry.readProgress);

                bookMarkDb.updateDownload(values,
                        whereClause.toString(), whereArgs);

            }
        }

        return entry;
    }

    /**
     * Type "2" matches the shelf row by content id alone; other types also match on content type.
     * A found row is updated; a missing row is inserted only when type is 1 (MODE_LOCAL) and no
     * finished download matches.
     */
    public synchronized BookmarkEntry mergeBookShelfRecord(
            final BookmarkEntry entry, final int type) {
        StringBuilder whereClause = new StringBuilder("");

        String[] whereArgs;
        // 需要多次组合的字段值放入该数组
        if ("2".equals(entry.contentType)) {
            whereClause.append("content_id").append("=?");
            whereArgs = new String[] { entry.contentId };
        } else {
            whereClause.append("content_id").append("=? and ")
                    .append("content_type").append("=?");
            whereArgs = new String[] { entry.contentId, "" + entry.contentType };

        }

        BookmarkEntry localBookmarkInfo = localBookShelfDb.queryBookmark(
                whereClause.toString(), whereArgs);

        if (null != localBookmarkInfo) {

            ContentValues values = new ContentValues();
            values.put("is_update", entry.isUpdate);
            values.put("is_steal", entry.mark.isSteal);

            if (!StringUtils.isEmpty(entry.authorName)) {
                values.put("author_name", entry.authorName);
            }

            // The entry's time is parsed as a compact string and the shelf row's time with
            // parseDateTime, so each side is parsed in its own format.
            long entryUpdateOrderTime = DateFormatUtil
                    .parseCompactDateTime(entry.mark.updateOrder);

            long localUpdateOrderTime = DateFormatUtil
                    .parseDateTime(localBookmarkInfo.mark.updateOrder);

            // The shelf row is newer. Its time is copied back in compact form, so later compact
            // parses of the entry still work.
            if (entryUpdateOrderTime < localUpdateOrderTime) {
                entry.mark.chapterId = localBookmarkInfo.mark.chapterId;
                entry.mark.chapterName = localBookmarkInfo.mark.chapterName;
                entry.mark.position = localBookmarkInfo.mark.position;
                entry.mark.updateOrder = DateFormatUtil
                        .normalizeCompactDateTime(localBookmarkInfo.mark.updateOrder);
                entry.readProgress = localBookmarkInfo.readProgress;

            } else if (entryUpdateOrderTime > localUpdateOrderTime) {

                values.put("chapter_id", entry.mark.chapterId);
                values.put("chapter_name", entry.mark.chapterName);
                values.put("position", entry.mark.position);
                values.put("update_order",
                        DateFormatUtil.normalizeDateTime(entry.mark.updateOrder));
                values.put("read_progress", entry.readProgress);
            }

            // The update runs even on equal times, so is_update, is_steal and a non-empty
            // author_name are refreshed on every match.
            localBookShelfDb.updateRows(
                    values, whereClause.toString(), whereArgs);

        } else {
            if (1 == type) {

                String whereClause1 = buildWhereClause(entry);
                String[] whereArgs1 = buildWhereArgs(entry);
                if (!bookMarkDb.hasDownload(
                        whereClause1, whereArgs1)) {
                    localBookShelfDb.insertBookmark(entry);
                }
            }
        }
        return entry;
    }
}
