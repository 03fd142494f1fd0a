/*
 * Maps DownloadTask and FascicleData objects to and from rows of two SQLite tables: "download",
 * keyed by _id, and "fascicle", tied to it by content_id. Writers fill a ContentValues from task
 * fields whose names differ from the columns they land in. Readers fill tasks by column position,
 * so both sides depend on one fixed column order. Most methods first call isDbClosedOrLocked on
 * the shared db from BaseDatabase and, when it refuses, return -1, null or false without touching
 * the tables; the writers also log a coded entry through LogTracker. Join readers merge
 * left-joined rows into tasks whose chapters hold the fascicles, every task read back is marked
 * paused, and the methods at the end are thin aliases.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.database.model.ContentOrder;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.database.model.FascicleData;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.PinyinHelper;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own: the db handle, context and isDbClosedOrLocked come from
 * BaseDatabase, and because the static closeDatabase reads db, that handle is static and shared by
 * every caller. The data methods are synchronized on the one instance, so reads and writes through
 * it run one at a time. The aliases at the end are not synchronized themselves, but each of them
 * calls a synchronized method.
 */
public class DownloadDAO extends BaseDatabase {

    /**
     * Outside this package the constructor is not visible, so callers get the instance here and
     * share its lock.
     */
    public static DownloadDAO getInstance() {
        return DatabaseHolder.INSTANCE;
    }

    /**
     * Package-private, so code outside the package cannot create a second instance with a second
     * lock.
     */
    DownloadDAO() {}

    /**
     * Rewrites the download row whose _id equals task.priority. name, fileName, downloadUrl,
     * ownerId, sourceUrl and resource are written only when non-empty, and totalBytes only when
     * non-zero, so unset values keep the stored size, uri, path, send_url, image_uri, desc and
     * update_order. Every other listed column is overwritten, nulls included. Returns the number
     * of rows changed, 0 when no row has that _id, or -1 when the guard refuses.
     */
    public synchronized int updateDownload(DownloadTask newDownloadTask) {
        int ret = 0;

        ContentValues values = new ContentValues();
        // Task fields and column names do not line up (path goes to name, name to size, ownerId to
        // send_url, groupName to chapter_id and so on). The same pairing is repeated in every
        // writer here, and the readers rely on it by position, so a change to one mapping has to
        // be made in all of them.
        values.put("name", newDownloadTask.path);
        values.put("type", newDownloadTask.downloadState);

        if (newDownloadTask.name!=null && !newDownloadTask.name.equals("")){
            values.put("size", newDownloadTask.name);
        }
        if (newDownloadTask.fileName!=null && !newDownloadTask.fileName.equals("")){
            values.put("uri", newDownloadTask.fileName);
        }
        // createTime, contentId, bookId and the numeric fields are always written, so a task built
        // with defaults resets them in the row.
        values.put("download_time", newDownloadTask.createTime);
        if(0 != newDownloadTask.totalBytes)
        {
            // A totalBytes of 0 is treated as unknown and leaves the stored update_order alone,
            // which keeps the row's place in listDownloadsByUpdateOrder.
            values.put("update_order", newDownloadTask.totalBytes);
        }
        values.put("content_id", newDownloadTask.contentId);
        values.put("content_name", newDownloadTask.bookId);
        if (newDownloadTask.downloadUrl!=null && !newDownloadTask.downloadUrl.equals("")){
            values.put("path", newDownloadTask.downloadUrl);
        }
        if (newDownloadTask.ownerId!=null && !newDownloadTask.ownerId.equals("")){
            values.put("send_url", newDownloadTask.ownerId);
        }
        values.put("download_size", newDownloadTask.progress);
        values.put("image_path", newDownloadTask.localPath);
        values.put("charge_mode", newDownloadTask.status);
        values.put("content_type", newDownloadTask.chapterId);
        values.put("chapter_id", newDownloadTask.groupName);
        values.put("speed", newDownloadTask.speed);
        if (newDownloadTask.sourceUrl!=null && !newDownloadTask.sourceUrl.equals("")){
            values.put("image_uri", newDownloadTask.sourceUrl);
        }
        values.put("chapter_name", newDownloadTask.sortKey);
        values.put("page", newDownloadTask.page);
        if (newDownloadTask.resource!=null && !newDownloadTask.resource.equals("")){
            values.put("desc", newDownloadTask.resource);
        }
        // The initial is recomputed from path, the value stored under name, on each save, so it
        // follows any rename made through this method.
        values.put("initial", PinyinHelper.getInstance().getInitial(newDownloadTask.path));
        values.put("mime_type", newDownloadTask.cachePath);
        values.put("book_mark_id", newDownloadTask.sourceName);
        values.put("is_update", newDownloadTask.index);

        // Booleans are stored as 1 or 0. The readers turn them back with getInt(...) == 1, so any
        // other stored value reads as false.
        if (newDownloadTask.deleted) {
            values.put("has_occured_pause", 1);
        } else {
            values.put("has_occured_pause", 0);
        }

        values.put("is_steal", newDownloadTask.sortIndex);
        if (newDownloadTask.visible) {
            values.put("is_ordered", 1);
        } else {
            values.put("is_ordered", 0);
        }

        // When the guard refuses, nothing is written and -1 is returned after a debug log, so
        // callers can tell an unavailable database apart from a missing row, which gives 0.
        if (this.isDbClosedOrLocked())
        {
            ret = -1;
            // The code is built from ErrorCodes constants plus a fixed offset. The update paths
            // use 7012, the inserts 7013 and the deletes 7018, so the offset tells which kind of
            // write failed.
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7012);
            String exceptionDetail = "DownloadDAO.updateDownload entered :  Download.NAME = " + newDownloadTask.path;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        else
        {
            // priority carries the row _id here, the value every reader puts into it from index 0.
            ret = db.update("download", values, "_id = ?", new String[]{String.valueOf(newDownloadTask.priority)});
            // Zero means no row has that _id. It is logged under the same code as the closed case,
            // but the return value stays 0.
            if(ret == 0)
            {
                String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7012);
                String exceptionDetail = "DownloadDAO.updateDownload entered :  Download.NAME = " + newDownloadTask.path;
                LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
            }
        }
        return ret;
    }

    /**
     * Changes only the type column (the task's downloadState) of the row whose _id is
     * task.priority and leaves every other column as stored. The return follows updateDownload:
     * the rows changed, 0 for no match, or -1 when the guard refuses.
     */
    public synchronized int updateDownloadType(DownloadTask newDownloadTask) {
        int ret = 0;

        ContentValues values = new ContentValues();
        values.put("type", newDownloadTask.downloadState);
        if (this.isDbClosedOrLocked())
        {
            ret = -1;
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7012);
            String exceptionDetail = "DownloadDAO.updateDownload entered :  Download.NAME = " + newDownloadTask.path;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        else
        {
            ret = db.update("download", values, "_id = ?", new String[]{String.valueOf(newDownloadTask.priority)});
            if(ret == 0)
            {
                String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7012);
                String exceptionDetail = "DownloadDAO.updateDownload entered :  Download.NAME = " + newDownloadTask.path;
                LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
            }
        }
        return ret;
    }

    /**
     * Sets is_update on every download row with this content_id, so all rows sharing the content
     * id change together, and returns how many rows that was.
     */
    public synchronized int updateIsUpdate(int isUpdate, String contentId) {
        int ret;

        ContentValues values = new ContentValues();
        values.put("is_update", isUpdate);

        if (this.isDbClosedOrLocked())
        {
            ret = -1;
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7012);
            String exceptionDetail = "DownloadDAO.updateDownload entered :  Download.NAME = " + contentId;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        else
        {
            ret = 0;
            // ret is set to 0 before the call, so an exception leaves it at 0. An
            // IllegalStateException is logged, any other exception is dropped, and both then reach
            // the zero-rows log below, so callers see 0 instead of an exception.
            try{
                ret = db.update("download", values, "content_id = ?", new String[]{contentId});
            } catch(IllegalStateException e) {
                Logger.info("devuser", "<DownloadDAO> bug#30502" + e.toString());
                ret = 0;
            } catch (Exception e) {}

            if(ret == 0)
            {
                String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7012);
                String exceptionDetail = "DownloadDAO.updateDownload entered :  Download.NAME = " + contentId;
                LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
            }
        }
        return ret;
    }

    /**
     * Writes the whole download row. Unlike updateDownload, every listed column is put even when
     * null or empty, so unset task fields clear the stored values. It then walks task.chapters and
     * rewrites, by fascicle_id, only those fascicle rows whose chapter url equals the task's
     * ownerId. ret is overwritten by each such fascicle update, so it reports the last matching
     * fascicle, or the download row when no chapter matched.
     */
    public synchronized int updateDownloadAndFascicles(DownloadTask newDownloadTask) {
        int ret = 0;
        String OwnerId = newDownloadTask.ownerId;
        ContentValues values = new ContentValues();

        // 下载表填充
        values.put("download_size", newDownloadTask.progress);
        values.put("size", newDownloadTask.name);
        values.put("type", newDownloadTask.downloadState);
        values.put("name", newDownloadTask.path);
        values.put("uri", newDownloadTask.fileName);
        values.put("download_time", newDownloadTask.createTime);
        values.put("content_id", newDownloadTask.contentId);
        values.put("content_name", newDownloadTask.bookId);
        values.put("image_path", newDownloadTask.localPath);
        values.put("charge_mode", newDownloadTask.status);
        values.put("content_type", newDownloadTask.chapterId);
        values.put("chapter_id", newDownloadTask.groupName);
        values.put("speed", newDownloadTask.speed);
        values.put("image_uri", newDownloadTask.sourceUrl);
        values.put("chapter_name", newDownloadTask.sortKey);
        values.put("page", newDownloadTask.page);
        values.put("desc", newDownloadTask.resource);
        values.put("initial", PinyinHelper.getInstance().getInitial(newDownloadTask.path));
        if (newDownloadTask.deleted) {
            values.put("has_occured_pause", 1);
        } else {
            values.put("has_occured_pause", 0);
        }
        values.put("is_steal", newDownloadTask.sortIndex);

        // update_order 总量未知时，使用现在的时间戳与其它是整数的
        // 总量做比较后实现正确的排序
        if(0 != newDownloadTask.totalBytes)
        {
            values.put("update_order", newDownloadTask.totalBytes);
        }
        else
        {
            // For example, a task with totalBytes 0 saved now gets the current millisecond
            // timestamp. In an ascending order by update_order, it then sorts after any row whose
            // stored byte count is smaller than that timestamp.
            values.put("update_order", (System.currentTimeMillis()));
        }

        values.put("send_url", newDownloadTask.ownerId);
        if (newDownloadTask.visible) {
            values.put("is_ordered", 1);
        } else {
            values.put("is_ordered", 0);
        }
        values.put("book_mark_id", newDownloadTask.sourceName);
        // 更新数据库中下载列表
        if (this.isDbClosedOrLocked() == false)
        {
            ret = db.update("download", values, "_id = ?", new String[]{String.valueOf(newDownloadTask.priority)});

            // 更新Fascicle表数据
            for (FascicleData chapter : (List<FascicleData>) newDownloadTask.chapters) {
                // The ContentValues is reused, so clear() drops the download columns first.
                // Without it, every download column put above would be carried into the fascicle
                // update.
                values.clear();
                values.put("content_id", newDownloadTask.contentId);
                values.put("fascicle_id", chapter.fascicleId);
                values.put("fascicle_name", chapter.fascicleName);
                values.put("path", chapter.path);
                values.put("url", chapter.url);
                values.put("size", chapter.size);
                values.put("download_size", chapter.downloadSize);
                values.put("status", chapter.status);
                values.put("mime_type", chapter.mimeType);
                // The guard is checked again for each chapter. If it refuses partway, -1 is
                // returned at once, after the download row and any earlier fascicles were already
                // written, since these calls are not wrapped in a transaction.
                if (this.isDbClosedOrLocked() == false)
                {
                    // A chapter is written only when its url equals the task's ownerId, the value
                    // stored in send_url. A null ownerId or a null chapter url skips the chapter.
                    if ((null != OwnerId) && (null != chapter.url) && (OwnerId.equals(chapter.url)))
                    {
                        ret = db.update("fascicle", values, "fascicle_id = ?", new String[]{String.valueOf(chapter.fascicleId)});
                    }
                }
                else
                {
                    ret = -1;
                    String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7012);
                    String exceptionDetail = "DownloadDAO.updateFascicle entered :  Download.NAME = " + newDownloadTask.path;
                    LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);

                    return ret;
                }
            }

            // Because ret may come from a fascicle update, a zero here can mean that the last
            // matched fascicle row was missing even though the download row was updated.
            if(ret == 0)
            {
                String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7012);
                String exceptionDetail = "DownloadDAO.updateFascicle entered :  Download.NAME = " + newDownloadTask.path;
                LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
            }
        }
        else
        {
            ret = -1;
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7012);
            String exceptionDetail = "DownloadDAO.updateFascicle entered :  Download.NAME = " + newDownloadTask.path;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        return ret;
    }

    /**
     * 更新章节表中对应章节的数据
     * 
     * @param fascicle FascicleData
     * @return int
     */
    public synchronized int updateFascicle(FascicleData fascicle) {
        int ret = 0;

        // 填充Fascicle表数据
        ContentValues values = new ContentValues();
        values.clear();
        values.put("content_id", fascicle.contentId);
        values.put("fascicle_id", fascicle.fascicleId);
        values.put("fascicle_name", fascicle.fascicleName);
        values.put("path", fascicle.path);
        values.put("url", fascicle.url);
        values.put("size", fascicle.size);
        values.put("download_size", fascicle.downloadSize);
        values.put("status", fascicle.status);
        values.put("mime_type", fascicle.mimeType);
        // Unlike the other writers, this has no isDbClosedOrLocked guard and no log. It matches on
        // fascicle_id alone, so every fascicle row with that id is rewritten whatever its
        // content_id, and the count of changed rows is returned.
        ret = db.update("fascicle", values, "fascicle_id = ?", new String[]{String.valueOf(fascicle.fascicleId)});
        return ret;
    }

    /**
     * Same as getDownload with no chapter filter. When several rows share the content id, the task
     * built from the last row read is returned.
     */
    public synchronized DownloadTask getDownloadByContentId(String contentId) {
        return getDownload(contentId, null);
    }

    /**
     * Wraps the two-argument check and turns any exception into false, so a failure looks the same
     * as no record.
     */
    public synchronized boolean hasDownload(String contentId) {
        // 依据书籍ID判断数据库中是否存在下载记录
        boolean b = false;

        try {
            b = hasDownload(contentId, null);
        } catch (Exception e) {}
        return b;
    }

    /**
     * True when at least one download row has this content_id and, if chapterId is given, this
     * chapter_id, the column the writers here fill from the task's groupName. False for a null
     * contentId, when the guard refuses, or when no row matches.
     */
    public synchronized boolean hasDownload(String contentId, String chapterId) {
        // 依据书籍ID（及章节ID）判断数据库中是否存在下载记录
        boolean ret = false;
        if (isDbClosedOrLocked() == false) {

            Cursor cursor;
            if (null != chapterId) {
                if (null == contentId) {
                    return ret;
                }
                // Only content_id is selected, since the answer depends on the row count alone.
                cursor = db.rawQuery("select content_id from download where content_id=? and chapter_id=?", new String[] { contentId, chapterId });
            } else {
                if (null == contentId) {
                    return ret;
                }
                cursor = db.rawQuery("select content_id from download where content_id = ?", new String[] { contentId });
            }

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ret = true;
                }
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns a task built from the matching download rows, or null when contentId is null, the
     * guard refuses, or no row matches. The loop builds a fresh task for each row, so with several
     * matches the last row read wins. totalBytes and fileName are not loaded here and keep their
     * defaults.
     */
    public synchronized DownloadTask getDownload(String contentId, String chapterId) {
        // 依据下载列表提供的书籍ID来获取数据库中对应的内容对象

        DownloadTask downloadTask = null;

        if (isDbClosedOrLocked() == false) {
            Cursor cursor;
            if (null != chapterId) {
                if (null == contentId) {
                    return downloadTask;
                }
                cursor = db.rawQuery("select * from download where content_id=? and chapter_id=?", new String[] { contentId, chapterId });
            } else {
                if (null == contentId) {
                    return downloadTask;
                }
                cursor = db.rawQuery("select * from download where content_id = ?", new String[] { contentId });
            }

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        downloadTask = new DownloadTask();
                        // Fields are read by position, so this depends on the column order of
                        // select *. Index 4 is never read, and index 21 is skipped here too.
                        downloadTask.priority = cursor.getInt(0);
                        downloadTask.path = cursor.getString(1);
                        downloadTask.downloadState = cursor.getInt(2);
                        downloadTask.name = cursor.getString(3);
                        downloadTask.contentId = cursor.getString(5);
                        downloadTask.bookId = cursor.getString(6);
                        downloadTask.createTime = cursor.getLong(7);
                        downloadTask.downloadUrl = cursor.getString(8);
                        downloadTask.ownerId = cursor.getString(9);
                        downloadTask.progress = cursor.getInt(10);
                        downloadTask.localPath = cursor.getString(11);
                        downloadTask.status = cursor.getInt(12);
                        downloadTask.chapterId = cursor.getString(13);
                        downloadTask.groupName = cursor.getString(14);
                        downloadTask.speed = cursor.getString(15);
                        downloadTask.sourceUrl = cursor.getString(16);
                        if (!"".equals(downloadTask.sourceUrl) && !"null".equals(downloadTask.sourceUrl) && null != downloadTask.sourceUrl && downloadTask.sourceUrl.contains("http://")) {
                            downloadTask.author = downloadTask.sourceUrl;
                        } else {
                            downloadTask.author = downloadTask.localPath;
                        }

                        downloadTask.sortKey = cursor.getString(17);
                        downloadTask.page = cursor.getInt(18);
                        downloadTask.resource = cursor.getString(19);
                        downloadTask.chapterName = cursor.getString(20);
                        downloadTask.cachePath = cursor.getString(22);
                        downloadTask.md5 = cursor.getString(23);
                        
                        downloadTask.visible = cursor.getInt(24) == 1;
                        downloadTask.index = cursor.getInt(25);
                        downloadTask.sourceName = cursor.getString(26);
                        downloadTask.category = cursor.getString(27);
                        downloadTask.deleted = cursor.getInt(28) == 1;
                        downloadTask.sortIndex = cursor.getInt(29);
                        // 将下载任务设置为pause状态
                        downloadTask.paused = true;
                    }
                } catch (Exception e) {
                    Logger.error("downloaddao", e.toString());
                }
                cursor.close();
            }
        }

        return downloadTask;
    }

    /**
     * Unlike the other readers, this never returns null. When db is null or closed, or no row has
     * this _id, the caller gets a new empty DownloadTask with default fields. It tests db directly
     * instead of calling isDbClosedOrLocked.
     */
    public synchronized DownloadTask getDownloadById(int id) {
        DownloadTask downloadTask = new DownloadTask();
        Cursor cursor = null;
        try {
            if (null != db && true == db.isOpen()) {
                // id is an int, so concatenating it yields only digits and perhaps a minus sign in
                // the SQL.
                cursor = db.rawQuery("select * from download where _id = " + id, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        downloadTask.priority = cursor.getInt(0);
                        downloadTask.path = cursor.getString(1);
                        downloadTask.downloadState = cursor.getInt(2);
                        downloadTask.name = cursor.getString(3);
                        downloadTask.contentId = cursor.getString(5);
                        downloadTask.bookId = cursor.getString(6);
                        downloadTask.createTime = cursor.getLong(7);
                        downloadTask.downloadUrl = cursor.getString(8);
                        downloadTask.ownerId = cursor.getString(9);
                        downloadTask.progress = cursor.getInt(10);
                        // Here author takes the index-11 value directly and localPath is left
                        // unset, whereas getDownload fills localPath from index 11 and derives
                        // author from sourceUrl.
                        downloadTask.author = cursor.getString(11);
                        downloadTask.status = cursor.getInt(12);
                        downloadTask.chapterId = cursor.getString(13);
                        downloadTask.groupName = cursor.getString(14);
                        downloadTask.speed = cursor.getString(15);
                        downloadTask.sourceUrl = cursor.getString(16);
                        downloadTask.sortKey = cursor.getString(17);
                        downloadTask.page = cursor.getInt(18);
                        downloadTask.resource = cursor.getString(19);
                        downloadTask.chapterName = cursor.getString(20);
                        // This reader and listDownloadsByUpdateOrder are the only ones here that
                        // load totalBytes from index 21.
                        downloadTask.totalBytes = cursor.getLong(21);
                        downloadTask.cachePath = cursor.getString(22);
                        downloadTask.md5 = cursor.getString(23);
                       
                        downloadTask.visible = cursor.getInt(24) == 1;
                        downloadTask.index = cursor.getInt(25);
                        downloadTask.sourceName = cursor.getString(26);
                        downloadTask.category = cursor.getString(27);
                        downloadTask.deleted = cursor.getInt(28) == 1;
                        downloadTask.sortIndex = cursor.getInt(29);
                        // 将下载任务设置为pause状态
                        downloadTask.paused = true;
                    }
                }
            }
        } catch (Exception e) {
            // The exception is printed and, when context is set, logged as an error. The partly
            // filled task is still returned, and the finally block closes the cursor.
            e.printStackTrace();
            if (null != context) {
                String exceptionError = ErrorCodes.code04 + (ErrorCodes.codeBase1 + 5);
                LogTracker
                        .getInstance()
                        .logError(context, new ErrorInfo("Service", exceptionError, null), null, e);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return downloadTask;
    }

    /**
     * Inserts a new download row and returns its row id, or -1 when the guard refuses or the
     * insert fails; both cases are logged. Unlike updateDownload, it writes every field even when
     * empty, and it also sets read_progress and folder_id, which the update methods here never
     * write.
     */
    public synchronized long insertDownload(DownloadTask downloadTask) {
        long ret = -1;

        ContentValues values = new ContentValues();

        values.put("name", downloadTask.path);
        values.put("type", downloadTask.downloadState);
        values.put("size", downloadTask.name);
        values.put("uri", downloadTask.fileName);
        values.put("download_time", downloadTask.createTime);
        values.put("content_id", downloadTask.contentId);
        values.put("content_name", downloadTask.bookId);
        values.put("path", downloadTask.downloadUrl);
        values.put("send_url", downloadTask.ownerId);
        values.put("download_size", downloadTask.progress);
        values.put("image_path", downloadTask.localPath);
        values.put("charge_mode", downloadTask.status);
        values.put("content_type", downloadTask.chapterId);
        values.put("chapter_id", downloadTask.groupName);
        values.put("speed", downloadTask.speed);
        values.put("image_uri", downloadTask.sourceUrl);
        values.put("chapter_name", downloadTask.sortKey);
        values.put("page", downloadTask.page);
        values.put("desc", downloadTask.resource);
        values.put("initial", PinyinHelper.getInstance().getInitial(downloadTask.path));
        // 总量未知（为0）时，用现在的时间戳与其它是整数的总量做比较排序
        if(0 == downloadTask.totalBytes)
        {
            values.put("update_order", (System.currentTimeMillis()));
        }
        else
        {
            values.put("update_order", downloadTask.totalBytes);
        }
        values.put("mime_type", downloadTask.cachePath);
        // Every new row starts with the text "0.0%" in read_progress.
        values.put("read_progress", "0.0%");
        if (downloadTask.visible) {
            values.put("is_ordered", 1);
        } else {
            values.put("is_ordered", 0);
        }
        if (downloadTask.deleted) {
            values.put("has_occured_pause", 1);
        } else {
            values.put("has_occured_pause", 0);
        }

        values.put("is_update", downloadTask.index);
        values.put("book_mark_id", downloadTask.sourceName);
        values.put("is_steal", downloadTask.sortIndex);
        // folder_id comes from the task's category when set. Otherwise getFolderId looks up the
        // first non-empty folder_id among existing rows with the same content_id, so a new row for
        // an already stored content id joins that folder. The lookup may give "" or null. It runs
        // its own guard and re-enters this instance's lock, which is already held here.
        if (StringUtils.isEmpty(downloadTask.category)) {
            // 查询原有此书文件夹分组信息
            String folderId = getFolderId(downloadTask.contentId);
            values.put("folder_id", folderId);
        } else {
            values.put("folder_id", downloadTask.category);
        }
        if(isDbClosedOrLocked() == true)
        {
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7013);
            String exceptionDetail = "DownloadDAO.insertDownloadData entered :  Download.NAME = " + downloadTask.path;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        else
        {
            ret = db.insert("download", null, values);
            // -1 is the value SQLiteDatabase.insert gives on failure, so the same value covers
            // both a refused guard and a failed insert.
            if(ret == -1)
            {
                String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7013);
                String exceptionDetail = "DownloadDAO.insertDownloadData entered :  Download.NAME = " + downloadTask.path;
                LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
            }
        }
        return ret;
    }

    /**
     * 插入下载任务及其章节
     * 
     * @param downloadTask 下载任务
     * @return long。 插入下载数据在数据库中的位置，-1表示错误发生
     */
    public synchronized long insertDownloadWithFascicles(DownloadTask downloadTask) {
        long ret = -1;

        // When the guard refuses, nothing is written and -1 is returned after a log.
        if (this.isDbClosedOrLocked() == false)
        {
            // Writes fewer download columns than insertDownload. size, path, download_size,
            // mime_type, read_progress and folder_id are not set, so they take the table's
            // defaults.
            ContentValues values = new ContentValues();

            // 填充下载表
            values.put("name", downloadTask.path);
            values.put("type", downloadTask.downloadState);
            values.put("uri", downloadTask.fileName);
            values.put("download_time", downloadTask.createTime);
            values.put("content_id", downloadTask.contentId);
            values.put("content_name", downloadTask.bookId);
            values.put("image_path", downloadTask.localPath);
            values.put("charge_mode", downloadTask.status);
            values.put("content_type", downloadTask.chapterId);
            values.put("chapter_id", downloadTask.groupName);
            values.put("speed", downloadTask.speed);
            values.put("image_uri", downloadTask.sourceUrl);
            values.put("chapter_name", downloadTask.sortKey);
            values.put("page", downloadTask.page);
            values.put("desc", downloadTask.resource);
            values.put("initial", PinyinHelper.getInstance().getInitial(downloadTask.path));
            // 总量未知（为0）时使用现在的时间戳
            if(0 != downloadTask.totalBytes)
            {
                values.put("update_order", downloadTask.totalBytes);
            }
            else
            {
                values.put("update_order", (System.currentTimeMillis()));
            }
            values.put("send_url", downloadTask.ownerId);
            if (downloadTask.visible)
            {
                values.put("is_ordered", 1);
            } 
            else 
            {
                values.put("is_ordered", 0);
            }
            if (downloadTask.deleted) 
            {
                values.put("has_occured_pause", 1);
            } 
            else 
            {
                values.put("has_occured_pause", 0);
            }
            values.put("is_update", downloadTask.index);
            values.put("book_mark_id", downloadTask.sourceName);
            values.put("is_steal", downloadTask.sortIndex);
            // ret holds only this insert's row id. The fascicle inserts below still run when it is
            // -1, and their own results are not checked.
            ret = db.insert("download", null, values);

            // 填充Fascicle表
            for (FascicleData chapter : (List<FascicleData>) downloadTask.chapters) {
                // clear() empties the reused values, so no download column reaches the fascicle
                // insert.
                values.clear();
                values.put("content_id", downloadTask.contentId);
                values.put("fascicle_id", chapter.fascicleId);
                values.put("fascicle_name", chapter.fascicleName);
                values.put("path", chapter.path);
                values.put("url", chapter.url);
                values.put("size", chapter.size);
                values.put("download_size", chapter.downloadSize);
                values.put("status", chapter.status);
                values.put("mime_type", chapter.mimeType);
                db.insert("fascicle", null, values);
            }
            if(ret == -1)
            {
                String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7013);
                String exceptionDetail = "DownloadDAO.insertFascicleData entered :  Download.NAME = " + downloadTask.path;
                LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
            }
        }
        else
        {
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7013);
            String exceptionDetail = "DownloadDAO.insertFascicleData :isDbClosedOrLocked() entered :  Download.NAME = " + downloadTask.path;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        return ret;
    }

    /**
     * Inserts one fascicle row from the given FascicleData, which is named downloadTask here, and
     * returns its row id. When the guard refuses or the insert fails, it logs and returns -1.
     */
    public synchronized long insertFascicle(FascicleData downloadTask) {
        long ret = -1;
        if (isDbClosedOrLocked() == false) {
            // 填充Fascicle表
            ContentValues values = new ContentValues();

            values.put("content_id", downloadTask.contentId);
            values.put("fascicle_id", downloadTask.fascicleId);
            values.put("fascicle_name", downloadTask.fascicleName);
            values.put("path", downloadTask.path);
            values.put("url", downloadTask.url);
            values.put("size", downloadTask.size);
            values.put("download_size", downloadTask.downloadSize);
            values.put("status", downloadTask.status);
            values.put("mime_type", downloadTask.mimeType);
            ret = db.insert("fascicle", null, values);
            if(ret == -1)
            {
                String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7013);
                String exceptionDetail = "DownloadDAO.insertFascicleData entered :  Download.NAME = " + downloadTask.fascicleName;
                LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
            }
        }
        else
        {
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7013);
            String exceptionDetail = "DownloadDAO.insertFascicleData : isDbClosedOrLocked() entered :  Download.NAME = " + downloadTask.fascicleName;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        return ret;
    }

    /**
     * 删除某个下载任务
     */
    public synchronized void deleteDownload(String where, String[] bindValue) {
        if(isDbClosedOrLocked() == true)
        {
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7018);
            String exceptionDetail = "DownloadDAO.deleteDownLoadData entered : selection = " + where;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        else
        {
            // where goes straight to SQLiteDatabase.delete, so a null where removes every download
            // row. The deleted count is discarded here, while deleteDownloadByCondition returns
            // it. Fascicle rows are not touched.
            db.delete("download", where, bindValue);
        }
    }

    /**
     * 获取所有下载任务<br>
     * 注意，如果不需要绑定参数，则bindValue置为null;如不指定排序，则sort置为null
     */
    public synchronized List queryDownloads(String where, String[] bindValue, String sort, boolean ascOrDesc) {
        // null when the guard refuses; otherwise a raw list of DownloadTask, possibly empty.
        List ret = null;

        if (isDbClosedOrLocked() == false) {
            ret = new ArrayList();
            String sql;
            // where is pasted into the SQL as text and bindValue fills its ? marks, so the count
            // of ? in where must match bindValue's length. A null or empty where selects every
            // row.
            if (where != null && !where.equals(""))
            {
                sql = "select * from download where " + where;
            }
            else
            {
                sql = "select * from download";
            }

            // ascOrDesc true appends desc; false keeps SQLite's default ascending order. For
            // example, sort "download_time" with true gives "select * from download order by
            // download_time desc ". A null sort gives no order by at all.
            if (sort != null) {
                sql += " order by " + sort;
                if (ascOrDesc) {
                    sql += " desc ";
                }
            }

            Cursor cursor = db.rawQuery(sql, bindValue);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.priority = cursor.getInt(0);// ID
                    downloadTask.path = cursor.getString(1);// 书名
                    downloadTask.downloadState = cursor.getInt(2);// 下载状态
                    downloadTask.name = cursor.getString(3);// 总大小
                    downloadTask.contentId = cursor.getString(5);// 书号
                    downloadTask.bookId = cursor.getString(6);// 书号列表
                    downloadTask.createTime = cursor.getLong(7);// 存入数据库时间
                    downloadTask.downloadUrl = cursor.getString(8);// 下载URI
                    downloadTask.ownerId = cursor.getString(9);// 发送URI
                    downloadTask.progress = cursor.getInt(10);// 下载百分比
                    downloadTask.localPath = cursor.getString(11);// 路径
                    downloadTask.status = cursor.getInt(12);// 下载方式
                    downloadTask.chapterId = cursor.getString(13);// 是否是章节
                    downloadTask.groupName = cursor.getString(14);// 顺序
                    downloadTask.speed = cursor.getString(15);// 速度
                    downloadTask.sourceUrl = cursor.getString(16);// 图片图标URI
                    downloadTask.sortKey = cursor.getString(17);// 指定排序的属性值
                    downloadTask.page = cursor.getInt(18);
                    downloadTask.resource = cursor.getString(19);// 内容描述
                    downloadTask.chapterName = cursor.getString(20);// 章节名称
                    downloadTask.cachePath = cursor.getString(22);// 章节MIME_TYPE
                    downloadTask.md5 = cursor.getString(23);
                    downloadTask.visible = cursor.getInt(24) == 1;
                    downloadTask.index = cursor.getInt(25);
                    downloadTask.sourceName = cursor.getString(26);
                    downloadTask.category = cursor.getString(27);
                    downloadTask.deleted = cursor.getInt(28) == 1;
                    downloadTask.sortIndex = cursor.getInt(29);
                    // 当sourceUrl为网络路径时返回sourceUrl字段的值（网络URI地址），否则返回localPath
                    if (!"".equals(downloadTask.sourceUrl) && !"null".equals(downloadTask.sourceUrl) && null != downloadTask.sourceUrl && downloadTask.sourceUrl.contains("http://")) {
                        downloadTask.author = downloadTask.sourceUrl;
                    } else {
                        downloadTask.author = downloadTask.localPath;
                    }
                    // 将下载任务设置为pause状态
                    downloadTask.paused = true;
                    // Each row becomes its own task. Rows are not merged by content id here.
                    ret.add(downloadTask);
                }
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 获取所有下载任务(连接章节表)<br>
     * 注意，如果不需要绑定参数，则lstBindArgs置为null;如不指定排序，则sortOrder置空
     */
    public synchronized List queryDownloadsWithFascicles(String strWhere, String[] lstBindArgs, String sortOrder) {
        // null when the guard refuses.
        List ret = null;
        if (isDbClosedOrLocked() == true)
        {
            return ret;
        }
        
        ret = new ArrayList();
        // content_id exists in both joined tables, so a strWhere or sortOrder naming it must
        // qualify it, for example download.content_id, or SQLite reports an ambiguous column.
        String sql = "select * from download left join fascicle on download.content_id = fascicle.content_id ";
        if (strWhere != null && !strWhere.equals(""))
        {
            sql = "select * from download left join fascicle on download.content_id = fascicle.content_id where " + strWhere;
        }

        // There is no descending flag here. sortOrder is pasted in as is, so it can carry its own
        // direction.
        if (sortOrder != null) {
            sql += " order by " + sortOrder;
        }

        Cursor cursor = db.rawQuery(sql, lstBindArgs);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Both values come from the download part of the joined row. chapterId is index
                // 13, the value also loaded into task.chapterId.
                String contentId = cursor.getString(5);
                String chapterId = cursor.getString(13);
                // 查看是否有此内容的下载任务
                DownloadTask downloadTask = null;
                // An existing task is reused only when this row's index-13 value is the string "1"
                // and the content ids match; any other value starts a new task for each joined
                // row. Example: rows (A,"1",f1) and (A,"1",f2) give one task with chapters f1 and
                // f2, while (B,"0",f3) and (B,"0",f4) give two tasks with one chapter each.
                // task.contentId must be non-null for the equals call.
                for (Object contentDownload : ret) {
                    DownloadTask task = (DownloadTask) contentDownload;
                    if (task.contentId.equals(contentId) && "1".equals(chapterId)) {
                        downloadTask = task;
                        break;
                    }
                }
                
                if (downloadTask == null) {
                    downloadTask = new DownloadTask();
                    ret.add(downloadTask);
                }

                // Every joined row rewrites these fields, so a merged task ends with the values of
                // its last row.
                downloadTask.priority = cursor.getInt(0);// ID
                downloadTask.path = cursor.getString(1);// 书名
                downloadTask.downloadState = cursor.getInt(2);// 下载状态
                downloadTask.name = cursor.getString(3);// 总大小
                downloadTask.contentId = cursor.getString(5);// 书号
                downloadTask.bookId = cursor.getString(6);// 书号列表
                downloadTask.createTime = cursor.getLong(7);// 存入数据库时间
                downloadTask.downloadUrl = cursor.getString(8);// 下载URI
                downloadTask.ownerId = cursor.getString(9);// 发送URI
                downloadTask.progress = cursor.getInt(10);// 下载百分比
                downloadTask.localPath = cursor.getString(11);// 路径
                downloadTask.status = cursor.getInt(12);// 下载方式
                downloadTask.chapterId = cursor.getString(13);// 是否是章节
                downloadTask.groupName = cursor.getString(14);// 顺序
                downloadTask.speed = cursor.getString(15);// 速度
                downloadTask.sourceUrl = cursor.getString(16);// 图片图标URI
                downloadTask.sortKey = cursor.getString(17);// 指定排序的属性值
                downloadTask.page = cursor.getInt(18);// 章节序号
                downloadTask.resource = cursor.getString(19);// 内容描述
                downloadTask.chapterName = cursor.getString(20);// 章节名称
                downloadTask.cachePath = cursor.getString(22);// 章节MIME_TYPE
                downloadTask.md5 = cursor.getString(23);// 单章下载MD5文件名
                downloadTask.visible = cursor.getInt(24) == 1;// 是否在书架显示
                downloadTask.index = cursor.getInt(25);// 是否是更新
                downloadTask.sourceName = cursor.getString(26);// 书签
                downloadTask.category = cursor.getString(27);// 用户自定义所属文件夹ID
                downloadTask.deleted = cursor.getInt(28) == 1;// 是否删除
                downloadTask.sortIndex = cursor.getInt(29);// 是否偷看
                // 当sourceUrl为网络路径时，返回sourceUrl字段的值（网络URI地址），否则返回localPath
                if (!"".equals(downloadTask.sourceUrl) && !"null".equals(downloadTask.sourceUrl) && null != downloadTask.sourceUrl && downloadTask.sourceUrl.contains("http://")) {
                    downloadTask.author = downloadTask.sourceUrl;
                } else {
                    downloadTask.author = downloadTask.localPath;
                }
                // 将下载任务设置为pause状态
                downloadTask.paused = true;

                // 读取连接得到的Fascicle数据对象
                {
                    // In select * the fascicle columns follow the download columns, so indexes 32
                    // to 39 here read what getFascicles reads at 2 to 9 when the download table
                    // has 30 columns, 0 to 29.
                    FascicleData fascicle = new FascicleData();
                    fascicle.fascicleId = cursor.getString(32);// 章节ID
                    fascicle.fascicleName = cursor.getString(33);// 章节TITLE
                    fascicle.path = cursor.getString(34);// 本地保存路径
                    fascicle.url = cursor.getString(35);// 章节下载URI
                    fascicle.size = cursor.getString(36);// 文件总大小
                    fascicle.downloadSize = cursor.getInt(37);// 已下载文件大小
                    fascicle.status = cursor.getInt(38);// 当前状态
                    fascicle.mimeType = cursor.getString(39);// HDC文件MIME_TYPE

                    // 章节ID不为空时加入章节列表
                    if (fascicle.fascicleId != null) {
                        downloadTask.chapters.add(fascicle);
                    } else {
                        // 无章节数据时以下载表中的状态及进度为准
                        downloadTask.downloadState = cursor.getInt(2);
                        downloadTask.name = cursor.getString(3);
                        downloadTask.downloadUrl = cursor.getString(8);
                        downloadTask.ownerId = cursor.getString(9);
                        downloadTask.progress = cursor.getInt(10);
                        downloadTask.cachePath = cursor.getString(22);
                    }
                }
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 取得全部下载任务(连接章节表)，按下载表中update_order排序
     */
    public synchronized List listDownloadsByUpdateOrder() {
        // There is no isDbClosedOrLocked guard; db is queried directly, and the result is a list,
        // never null.
        List ret = new ArrayList();
        DownloadTask downloadTask = null;
        // Ascending by update_order, which the insert methods set to totalBytes or, when that is
        // 0, to the current time in milliseconds.
        String sql = "select * from download left join fascicle on download.content_id = fascicle.content_id order by update_order";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String contentId = cursor.getString(5);
                // Unlike queryDownloadsWithFascicles, the merge here is keyed on the fascicle id
                // at index 32 together with contentId, not on the download value at index 13.
                String chapterId = cursor.getString(32);// 章节ID
                // 查看是否有此内容的下载任务
                
                downloadTask = null;
                // A row whose contentId or fascicle id is null or empty always starts a new task;
                // any other row joins the first task already built with the same contentId.
                // Example: content A with fascicles f1 and f2 yields rows (A,f1) and (A,f2). The
                // first creates task T with chapters [f1], and the second finds T and makes it
                // [f1,f2]. Content B with no fascicle yields (B,null) and gets its own task.
                for (Object contentDownload : ret) {
                    DownloadTask task = (DownloadTask) contentDownload;
                    if (contentId == null || contentId.equals("") || chapterId == null || chapterId.equals("")) {
                        downloadTask = null;
                        break;
                    }
                    if (contentId.equals(task.contentId)) {
                        downloadTask = task;
                        break;
                    }
                }
                if (downloadTask == null) {
                    downloadTask = new DownloadTask();
                    ret.add(downloadTask);
                }

                // Each merged row overwrites these scalar fields. If two download rows share a
                // contentId, the later row's values win while the chapters of both accumulate in
                // one task.
                downloadTask.priority = cursor.getInt(0);// ID
                downloadTask.path = cursor.getString(1);// 书名
                downloadTask.downloadState = cursor.getInt(2);// 下载状态
                downloadTask.name = cursor.getString(3);// 总大小
                downloadTask.contentId = cursor.getString(5);// 书号
                downloadTask.bookId = cursor.getString(6);// 书号列表
                downloadTask.createTime = cursor.getLong(7);// 存入数据库时间
                downloadTask.downloadUrl = cursor.getString(8);// 下载URI
                downloadTask.ownerId = cursor.getString(9);// 发送URI
                downloadTask.progress = cursor.getInt(10);// 下载百分比
                downloadTask.localPath = cursor.getString(11);// 路径
                downloadTask.status = cursor.getInt(12);// 下载方式
                downloadTask.chapterId = cursor.getString(13);// 是否是章节
                downloadTask.groupName = cursor.getString(14);// 顺序
                downloadTask.speed = cursor.getString(15);// 速度
                downloadTask.sourceUrl = cursor.getString(16);// 图片图标URI
                downloadTask.sortKey = cursor.getString(17);// 指定排序的属性值
                downloadTask.page = cursor.getInt(18);// 章节序号
                downloadTask.resource = cursor.getString(19);// 内容描述
                downloadTask.chapterName = cursor.getString(20);// 章节名称
                downloadTask.totalBytes = cursor.getLong(21);// 图书文件总大小
                downloadTask.cachePath = cursor.getString(22);// 章节MIME_TYPE
                downloadTask.md5 = cursor.getString(23);// 单章下载MD5文件名
              
                downloadTask.visible = cursor.getInt(24) == 1;// 是否在书架显示
                downloadTask.index = cursor.getInt(25);// 是否是更新
                downloadTask.sourceName = cursor.getString(26);// 书签
                downloadTask.category = cursor.getString(27);// 用户自定义所属文件夹ID
                downloadTask.deleted = cursor.getInt(28) == 1;// 是否删除
                downloadTask.sortIndex = cursor.getInt(29);// 是否偷看
              
                // 当sourceUrl为网络路径时，返回sourceUrl字段的值（网络URI地址），否则返回localPath
                if (!"".equals(downloadTask.sourceUrl) && !"null".equals(downloadTask.sourceUrl) && null != downloadTask.sourceUrl && downloadTask.sourceUrl.contains("http://")) {
                    downloadTask.author = downloadTask.sourceUrl;
                } else {
                    downloadTask.author = downloadTask.localPath;
                }

                // 将下载任务设置为pause状态
                downloadTask.paused = true;
                // 读取连接得到的Fascicle数据对象
                FascicleData fascicle = new FascicleData();
                fascicle.fascicleId = cursor.getString(32);// 章节ID
                fascicle.fascicleName = cursor.getString(33);// 章节TITLE
                fascicle.path = cursor.getString(34);// 本地保存路径
                fascicle.url = cursor.getString(35);// 章节下载URI
                fascicle.size = cursor.getString(36);// 文件总大小
                fascicle.downloadSize = cursor.getInt(37);// 已下载文件大小
                fascicle.status = cursor.getInt(38);// 当前状态
                fascicle.mimeType = cursor.getString(39);// HDC文件MIME_TYPE
                
                // A row counts as having no fascicle only when both path and fascicle id are null.
                // Otherwise the fascicle is added, even with a null id.
                if (null == fascicle.path && null == fascicle.fascicleId) {
                    downloadTask.downloadState = cursor.getInt(2);
                    downloadTask.name = cursor.getString(3);
                    downloadTask.downloadUrl = cursor.getString(8);
                    downloadTask.ownerId = cursor.getString(9);
                    downloadTask.progress = cursor.getInt(10);
                    downloadTask.cachePath = cursor.getString(22);
                } else {
                    downloadTask.chapters.add(fascicle);
                }

            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Builds one ContentOrder for each download row with a content id. Each holds _id, content_id,
     * chapter_id, update_order as a string, type and is_ordered, with sourceType fixed at 1. There
     * is no guard, and the list is empty when nothing matches.
     */
    public synchronized ArrayList getChapterOrders() {
        ArrayList ret = new ArrayList();
        StringBuilder sqlFilter = new StringBuilder("select ").append("_id");
        sqlFilter.append(",").append("content_id");
        sqlFilter.append(",").append("chapter_id");
        sqlFilter.append(",").append("update_order");
        sqlFilter.append(",").append("type");
        sqlFilter.append(",").append("is_ordered");
        sqlFilter.append(" from ").append("download");
        sqlFilter.append(" where ").append("content_id");
        // Rows with a NULL content_id are excluded as well, because a comparison with NULL is
        // never true.
        sqlFilter.append(" <> \"\" ");
        sqlFilter.append(" order by ").append("content_id");

        Cursor cursor = db.rawQuery(sqlFilter.toString(), null);
        // The rows are walked only when the cursor has any.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContentOrder ContentOrder = new ContentOrder();
                ContentOrder.id = cursor.getInt(0);
                // These reads go through getColumnIndex, so they do not depend on column order.
                // _id is read at 0 because it is the first selected column.
                ContentOrder.contentId = cursor.getString(cursor.getColumnIndex("content_id"));
                ContentOrder.chapterId = cursor.getString(cursor.getColumnIndex("chapter_id"));
                ContentOrder.updateOrder = cursor.getString(cursor.getColumnIndex("update_order"));
                ContentOrder.ordered = cursor.getInt(cursor.getColumnIndex("is_ordered")) == 1;
                // A null or empty update_order becomes "0", so callers always get a non-null
                // string.
                if (null == ContentOrder.updateOrder || (ContentOrder.updateOrder).equals("")) {
                    ContentOrder.updateOrder = "0";
                }
                ContentOrder.type = cursor.getInt(cursor.getColumnIndex("type"));
                ContentOrder.sourceType = 1;
                ret.add(ContentOrder);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Lists every content_id and fascicle_id pair in the fascicle table, ordered by content_id so
     * that pairs of one content id are adjacent. There is no guard, and the list is empty when the
     * table is.
     */
    public synchronized ArrayList getFascicleContentList() {

        ArrayList ret = new ArrayList();
        StringBuilder sqlFilter = new StringBuilder("select ").append("content_id");
        sqlFilter.append(",").append("fascicle_id");
        sqlFilter.append(" from ").append("fascicle");
        sqlFilter.append(" order by ").append("content_id");

        Cursor cursor = db.rawQuery(sqlFilter.toString(), null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContentOrder ContentOrder = new ContentOrder();
                ContentOrder.contentId = cursor.getString(cursor.getColumnIndex("content_id"));
                ContentOrder.fascicleId = cursor.getString(cursor.getColumnIndex("fascicle_id"));
                ret.add(ContentOrder);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns the count of deleted rows, or -1 after a log when the guard refuses. A null where
     * removes every download row, as in deleteDownload.
     */
    public synchronized int deleteDownloadByCondition(String where, String[] value) {
        int ret = 0;
        if(isDbClosedOrLocked() == true)
        {
            ret = -1;
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7018);
            String exceptionDetail = "DownloadDAO.deleteDownloadDataByCondition entered : where = " + where;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        else
        {
            ret = db.delete("download", where, value);
        }
        return ret;
    }

    /**
     * Removes every fascicle row of contentId first, then the single download row with this _id.
     * Other download rows with the same content id stay in place but are left without fascicle
     * rows.
     */
    public synchronized void deleteDownloadAndFascicles(String contentId, String fascicleId, int _id) {
        if(isDbClosedOrLocked() == true)
        {
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7018);
            String exceptionDetail = "delete from fascicle where content_id=" + contentId;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        else
        {
            String sql_fascicle = "delete from fascicle where content_id=?";
            db.execSQL(sql_fascicle, new Object[] { contentId });

            // _id is an int, so the concatenated SQL holds only a number.
            String sql_download = "delete from download where _id = " + _id;
            db.execSQL(sql_download);
        }
    }

    /**
     * Deletes only the fascicle row that matches both ids; download rows stay.
     */
    public synchronized void deleteFascicle(String contentId, String fascicleId) {
        if(isDbClosedOrLocked() == true)
        {
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7018);
            String exceptionDetail = "delete from fascicle where content_id=" + contentId + " and fascicle_id = " + fascicleId;
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        else
        {
            String sql_fascicle = "delete from fascicle where content_id=? and fascicle_id = ?";
            db.execSQL(sql_fascicle, new Object[] { contentId, fascicleId });
        }
    }

    /**
     * Removes every fascicle row of the content id and leaves the download rows untouched.
     */
    public synchronized void deleteFasciclesByContent(String contentId) {
        if(isDbClosedOrLocked() == true)
        {
            String exceptionError = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7018);
            String exceptionDetail = "delete from fascicle where content_id = " + contentId + ";";
            LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", exceptionError, null), null, exceptionDetail);
        }
        else
        {
            String sql_fascicle = "delete from fascicle where content_id = ?;";
            db.execSQL(sql_fascicle, new Object[] { contentId });
        }
    }
    /**
     * Builds one task from the first joined row and collects each row's fascicle into it. Returns
     * null for an empty contentId, a refused guard or no match. Only the first row's download
     * fields are used, and speed, cachePath and totalBytes are not loaded.
     */
    public synchronized DownloadTask getDownloadWithFascicles(String contentId) {
        DownloadTask downloadTask = null;
        if (StringUtils.isEmpty(contentId)) {
            return downloadTask;
        }
        if (isDbClosedOrLocked() == false) {
            // content_id is qualified with download. because the column exists in both joined
            // tables.
            String sql = "select * from download left join fascicle on download.content_id = fascicle.content_id where download.content_id=?";

            Cursor cursor = db.rawQuery(sql, new String[] { contentId });

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Later rows of the same download row only contribute their fascicle columns.
                    if (null == downloadTask) {
                        downloadTask = new DownloadTask();
                        downloadTask.priority = cursor.getInt(0);
                        downloadTask.path = cursor.getString(1);
                        downloadTask.downloadState = cursor.getInt(2);
                        downloadTask.name = cursor.getString(3);
                        downloadTask.contentId = cursor.getString(5);
                        downloadTask.bookId = cursor.getString(6);
                        downloadTask.createTime = cursor.getLong(7);
                        downloadTask.downloadUrl = cursor.getString(8);
                        downloadTask.ownerId = cursor.getString(9);
                        downloadTask.progress = cursor.getInt(10);
                        downloadTask.localPath = cursor.getString(11);
                        downloadTask.status = cursor.getInt(12);
                        downloadTask.chapterId = cursor.getString(13);
                        downloadTask.groupName = cursor.getString(14);
                        downloadTask.sourceUrl = cursor.getString(16);
                        downloadTask.sortKey = cursor.getString(17);
                        downloadTask.page = cursor.getInt(18);
                        downloadTask.resource = cursor.getString(19);
                        downloadTask.chapterName = cursor.getString(20);
                        downloadTask.md5 = cursor.getString(23);
                       
                        downloadTask.visible = cursor.getInt(24) == 1;
                        downloadTask.index = cursor.getInt(25);
                        downloadTask.sourceName = cursor.getString(26);
                        downloadTask.category = cursor.getString(27);
                        downloadTask.deleted = cursor.getInt(28) == 1;
                        downloadTask.sortIndex = cursor.getInt(29);
                        // 当sourceUrl为网络路径时返回sourceUrl字段的值（网络URI地址），否则返回localPath
                        if (!"".equals(downloadTask.sourceUrl) && !"null".equals(downloadTask.sourceUrl) && null != downloadTask.sourceUrl && downloadTask.sourceUrl.contains("http://")) {
                            downloadTask.author = downloadTask.sourceUrl;
                        } else {
                            downloadTask.author = downloadTask.localPath;
                        }
                        // 将下载任务设置为pause状态
                        downloadTask.paused = true;
                    }

                    FascicleData fascicle = new FascicleData();
                    fascicle.fascicleId = cursor.getString(32);// 章节ID
                    // The fascicle's contentId comes from the download side, which equals the
                    // non-empty argument on every matched row. The test below therefore turns on
                    // the fascicle id.
                    fascicle.contentId = cursor.getString(5);// 图书ID
                    fascicle.fascicleName = cursor.getString(33);// 章节TITLE
                    fascicle.path = cursor.getString(34);// 本地保存路径
                    fascicle.url = cursor.getString(35);// 章节下载URI
                    fascicle.size = cursor.getString(36);// 文件总大小
                    fascicle.downloadSize = cursor.getInt(37);// 已下载文件大小
                    fascicle.status = cursor.getInt(38);// 当前状态
                    fascicle.mimeType = cursor.getString(39);// HDC文件MIME_TYPE

                    // A download row with no fascicles gives a null fascicle id and adds nothing,
                    // so chapters stays as the new task created it.
                    if (null != fascicle.contentId && null != fascicle.fascicleId) {
                        // 图书ID与章节ID均不为空时加入章节列表
                        downloadTask.chapters.add(fascicle);
                    }
                }
                cursor.close();
            }
        }

        return downloadTask;
    }
    
    /**
     * Static, so it closes the one handle shared by every user of this DAO. The guarded methods
     * then see the closed state through isDbClosedOrLocked, and getDownloadById through db.isOpen.
     */
    public static void closeDatabase()
    {
        if(db != null)
        {
            db.close();
        }
    }

    /**
     * 通过contentid得到该图书所在文件夹id,选取第一个非空文件夹id
     */
    public synchronized String getFolderId(String contentId) {
        // The starting "" is what is returned for an empty contentId, a refused guard or no rows.
        String folderId = "";
        if (StringUtils.isEmpty(contentId)) {
            return folderId;
        }
        if (isDbClosedOrLocked() == false) {
            String sql = "select folder_id from download where content_id=?";
            Cursor cursor = db.rawQuery(sql, new String[] { contentId });
            if (cursor != null) {
                // Stops at the first non-empty folder_id. If every value is empty, folderId ends
                // as the last value read, which may be null instead of "". Example: values (null,
                // "", null) return null, and (null, "f7", "f9") return "f7".
                while (cursor.moveToNext()) {
                    folderId = cursor.getString(0);
                    if (!StringUtils.isEmpty(folderId)) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return folderId;
    }
    /**
     * 根据contentID和chapterID得到desc字段
     */
    public synchronized String getDescription(String contentId, String chapterId) {
        // Stays null when either id is null, the guard refuses, or no row matches.
        String mDescription = null;

        if (isDbClosedOrLocked() == false && contentId != null && chapterId != null) {
            Cursor cursor;
            cursor = db.rawQuery("select * from download where content_id=? and chapter_id=?", new String[] { contentId, chapterId });

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Index 19 is the position the other readers load into resource, the field
                        // the writers store under desc. With several matches, the last row read
                        // wins.
                        mDescription=cursor.getString(19);
                    }

                } catch (Exception e) {
                    Logger.error("downloaddao", e.toString());
                }
                cursor.close();
            }
        }

        return mDescription;
    }

    /**
     * 根据contentID得到fascicle的列表
     */
    public synchronized List getFascicles(String contentId) {
        // null when the guard refuses or contentId is null; otherwise a list, empty when the
        // content id has no fascicle rows.
        List chapters = null;
        if (isDbClosedOrLocked() == false) {
            chapters = new ArrayList();
            if (null == contentId) {
                return null;
            }
            Cursor cursor = db.rawQuery("select * from fascicle where content_id=? ", new String[] { contentId });
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        FascicleData fascicle = new FascicleData();
                        // Index 0 of the fascicle row is not read.
                        fascicle.contentId = cursor.getString(1);// 图书ID
                        fascicle.fascicleId = cursor.getString(2);// 章节ID
                        fascicle.fascicleName = cursor.getString(3);// 章节TITLE
                        fascicle.path = cursor.getString(4);// 本地保存路径
                        fascicle.url = cursor.getString(5);// 章节下载URI
                        fascicle.size = cursor.getString(6);// 文件总大小
                        fascicle.downloadSize = cursor.getInt(7);// 已下载文件大小
                        fascicle.status = cursor.getInt(8);// 当前状态
                        fascicle.mimeType = cursor.getString(9);// HDC文件MIME_TYPE
                        chapters.add(fascicle);
                    }

                } catch (Exception e) {
                    Logger.error("downloaddao", e.toString());
                }
                cursor.close();
            }
        }
        return chapters;
    }
    

    /*
     * The names other screens call the methods above by.
     */
    public DownloadTask getByContentId(String contentId) {
        return getDownloadByContentId(contentId);
    }

    public int update(DownloadTask task) {
        // Same rules as updateDownload: empty text fields and a zero totalBytes keep the stored
        // values.
        return updateDownload(task);
    }

    /**
     * Stores the task's current values in its row.
     */
    public int saveTask(DownloadTask task) {
        // Because this goes through updateDownload, fields left empty on the task are not cleared
        // in the row.
        return updateDownload(task);
    }

    public List query(String where, String[] bindValue, String sort, boolean ascOrDesc) {
        // ascOrDesc true sorts descending and false ascending, and the result is null when the
        // guard refuses.
        return queryDownloads(where, bindValue, sort, ascOrDesc);
    }

    public void delete(String where, String[] bindValue) {
        // A null where removes every download row, and the count is not reported.
        deleteDownload(where, bindValue);
    }

    /**
     * Deletes the task's row (matched on _id, which the task keeps in priority).
     */
    public void delete(DownloadTask task) {
        // The task's fascicle rows remain, and no count is reported.
        deleteDownload("_id = ?", new String[] {String.valueOf(task.priority)});
    }

    /**
     * The preset books (marked by "isPreSetBook=1" in ownerId) in the order they were stored, each
     * named by its stored name.
     */
    public List getPresetBooks() {
        // The % marks make the pattern match "isPreSetBook=1" anywhere in send_url, the column the
        // writers fill from ownerId. Passing false keeps download_time ascending, so the oldest
        // createTime comes first. The result is null when the guard refuses.
        List books = queryDownloads("send_url like ?", new String[] {"%isPreSetBook=1%"}, "download_time", false);
        // The null test covers the refused-guard case, where queryDownloads returns null.
        for (int i = 0; books != null && i < books.size(); i++) {
            ((DownloadTask) books.get(i)).contentName = ((DownloadTask) books.get(i)).path;
        }
        return books;
    }

    public DownloadTask findByChapter(String contentId, String chapterId) {
        // chapterId is matched against chapter_id, the column the writers fill from the task's
        // groupName. With several matches, the last row read wins.
        return getDownload(contentId, chapterId);
    }
}
