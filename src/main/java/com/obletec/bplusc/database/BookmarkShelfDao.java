/*
 * Keeps the reader's shelf in the SQLite table shelfbookmark and maps its rows to BookmarkEntry,
 * BookmarkDetail and ContentOrder objects. Callers share one instance through getInstance. Most
 * public methods are synchronized on that instance, and add and contains delegate to synchronized
 * ones, so work on the inherited db handle runs one call at a time. The save methods upsert by
 * content_id, stamp update_order with the current time, then call deleteExcessByOrder to hold the
 * table near maxRecords rows. insertBookmark instead runs both trimming passes through
 * trimBookmarks. Readers sort on update_order as text, and failures are caught and printed, some
 * also logged through LogTracker when context is set.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.bookshelf.DateFormatUtil;
import com.obletec.bplusc.database.model.BookmarkDetail;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.BookmarkList;
import com.obletec.bplusc.database.model.ContentOrder;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Extends BaseDatabase for the db and context fields used throughout. Most methods return their
 * empty default, such as an empty list, null or nothing, when db is null or closed instead of
 * touching the table.
 */
public class BookmarkShelfDao extends BaseDatabase {
    
    /**
     * Shared cap for reads and trimming: the shelf queries bind it as their LIMIT, and
     * deleteExcessByOrder keeps the newest this many rows, so changing it affects both.
     */
    private final int maxRecords = 100;
    
    /**
     * Singleton pattern
     */
    BookmarkShelfDao () {
    }
    
    /**
     * getter for single instance
     * 
     * @return BookmarkShelfDao
     */
    public static BookmarkShelfDao getInstance () {
        // Returns the holder's INSTANCE, so callers going through this method share one object and
        // therefore one monitor for the synchronized methods.
        return BookmarkShelfDaoHolder.INSTANCE;
    }
    
    /**
     * Get the books on the shelf, newest first
     * 
     * @return list of the book info
     */
    public synchronized BookmarkList getRecentBooks () {
        // An empty list, not null, comes back when db is missing or closed or when the query
        // fails.
        BookmarkList bookmarkList = new BookmarkList();
        StringBuilder query = new StringBuilder();
        // Selecting * ties the positional column reads below to the table's column order.
        query.append("select ").append("*").append(" from ");
        query.append("shelfbookmark");
        
        query.append(" where ").append(
                "add_to_bookshelf").append("=1");
        
        // The save methods write update_order as fixed-width, zero-padded yyyy/MM/dd HH:mm:ss
        // text, so text order follows time order and desc puts the most recently saved book first.
        query.append(" order by ").append(
                "update_order").append(" desc ");
        // The limit is bound to maxRecords, so at most 100 rows come back even before any trimming
        // has run.
        query.append(" limit ").append("? ");
        
        String[] args = new String[1];
        args[0] = String.valueOf (maxRecords);
        
        if (db == null || !db.isOpen()) {
            return bookmarkList;
        }
        
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query.toString(), args);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    BookmarkEntry ed = new BookmarkEntry();
                    // Columns are read by position starting at 1, and index 0 is never read.
                    // Indexes 1 to 17 must keep this order, because an added or moved column would
                    // shift every field.
                    ed.contentId = cursor.getString(1);
                    ed.contentName = cursor.getString(2);
                    ed.contentType = cursor.getString(3);
                    ed.bigLogo = cursor.getString(4);
                    ed.smallLogo = cursor.getString(5);
                    ed.bookmark.bookmarkId = cursor.getString(6);
                    ed.bookmark.chapterId = cursor.getString(7);
                    ed.bookmark.chapterName = cursor.getString(8);
                    ed.bookmark.position = cursor.getInt(9);
                    ed.bookmark.updateOrder = cursor.getString(10);
                    ed.addToBookshelf = cursor.getInt(11);
                    ed.isUpdate = cursor.getInt(12);
                    ed.folderId = cursor.getString(13);
                    ed.readProgress = cursor.getString(14);
                    ed.authorName = cursor.getString(15);
                    ed.bookmark.isSteal = cursor.getInt(16);
                    ed.bookmark.recordType = cursor.getInt(17);
                    bookmarkList.add(ed);
                }
            }
        } catch (Exception e) {
            // A failure partway through the loop keeps the entries already added, so the caller
            // can receive a partial list.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return bookmarkList;
    }
    
    /**
     * Query books
     * 
     * @param isDateDesc
     *            sort
     * @return books list
     */
    public synchronized BookmarkList queryBooks (boolean isDateDesc) {
        BookmarkList bookmarkList = new BookmarkList();
        StringBuilder query = new StringBuilder();
        query.append("select ").append("*").append(" from ");
        query.append("shelfbookmark");
        query.append(" where ").append(
                "add_to_bookshelf").append("=1");
        
        query.append(" order by ").append(
                "update_order");
        // With isDateDesc false the order by gets no direction keyword, so SQLite sorts ascending
        // and the oldest saved book comes first.
        if (isDateDesc) {
            query.append(" desc ");
        }
        query.append(" limit ").append("? ");
        
        String[] args = new String[1];
        args[0] = String.valueOf (maxRecords);
        
        if (db == null || !db.isOpen()) {
            return bookmarkList;
        }
        
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query.toString(), args);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    BookmarkEntry ed = new BookmarkEntry();
                    ed.contentId = cursor.getString(1);
                    ed.contentName = cursor.getString(2);
                    ed.contentType = cursor.getString(3);
                    ed.bigLogo = cursor.getString(4);
                    ed.smallLogo = cursor.getString(5);
                    ed.bookmark.bookmarkId = cursor.getString(6);
                    ed.bookmark.chapterId = cursor.getString(7);
                    ed.bookmark.chapterName = cursor.getString(8);
                    ed.bookmark.position = cursor.getInt(9);
                    ed.bookmark.updateOrder = cursor.getString(10);
                    ed.addToBookshelf = cursor.getInt(11);
                    ed.isUpdate = cursor.getInt(12);
                    ed.folderId = cursor.getString(13);
                    ed.readProgress = cursor.getString(14);
                    ed.authorName = cursor.getString(15);
                    ed.bookmark.recordType = cursor.getInt(17);
                    bookmarkList.add(ed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return bookmarkList;
    }
    
    /**
     * insert a book record into db
     * 
     * @param book
     *            book data
     */
    public synchronized void addBook (ContentOrder book) {
        // Inserts without looking for an existing row with the same content_id, unlike the save
        // methods, and does not call any trimming afterwards.
        ContentValues values = new ContentValues();
        // The row is tagged with the logged-in user's id, which the trimming passes and
        // deleteUserRecords filter on.
        values.put("user", LoginModel.getUserId());
        values.put("content_id", book.contentId);
        values.put("content_name", book.contentName);
        values.put("content_type", book.contentType);
        values.put("big_logo", book.bigLogo);
        values.put("small_logo", book.smallLogo);
        values.put("bookmark_id", book.bookmarkId);
        values.put("chapter_id", book.chapterId);
        values.put("chapter_name", book.chapterName);
        values.put("position", book.position);
        values.put("update_order", book.updateOrder);
        values.put("is_update", book.isUpdate);
        values.put("read_progress", book.readProgress);
        values.put("folder_id", book.folderId);
        values.put("author_name", book.authorName);
        // Set to 1 so the row appears in the shelf queries that filter on add_to_bookshelf=1.
        values.put("add_to_bookshelf", 1);
        
        if (db != null && db.isOpen()) {
            try {
                // SQLiteDatabase.insert reports most failures by returning -1 rather than
                // throwing, so the catch covers only what still escapes.
                db.insert("shelfbookmark", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 获取按书籍内容ID排序的内容排序列表
     * @return 内容排序列表
     */
    public synchronized ArrayList getContentOrders(){
    	Cursor cursor = null;
    	ArrayList array = new ArrayList<ContentOrder>();
    	
    	StringBuilder SQLBuilder = new StringBuilder();
    	// Reads every row, whatever its add_to_bookshelf flag or user, and sorts by content_id so
    	// callers can walk the orders in id order.
    	SQLBuilder.append("select ")    		
			.append("content_id").append(",")
			.append("chapter_id").append(",")
			.append("update_order")
			.append(" from ")
			.append("shelfbookmark")
			.append(" order by ")
			.append("content_id");
     
        if (db == null || !db.isOpen()) {
            return array;
        }
       
        try {
            cursor = db.rawQuery(SQLBuilder.toString(), null);
            if (cursor != null) {
                // getCount runs the query; when it is 0 the returned list stays empty.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                    	ContentOrder contentOrder = new ContentOrder();
                    	// Unlike the shelf readers, these columns are looked up by name, so this
                    	// method does not depend on the table's column order.
                    	contentOrder.contentId = cursor.getString(cursor.getColumnIndex("content_id"));
                    	contentOrder.chapterId = cursor.getString(cursor.getColumnIndex("chapter_id"));
                    	contentOrder.updateOrder = cursor.getString(cursor.getColumnIndex("update_order"));
                    	// Every order read here starts with orderState 0.
                    	contentOrder.orderState = 0;
                    	array.add(contentOrder);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    /**
     * save book in to db
     * 
     * @param id
     *            book id
     * @param name
     *            book name
     * @param type
     *            book type
     * @param chid
     *            chapte id
     * @param chn
     *            chapter name
     * @param small_logo
     *            small logo url
     * @param big_logo
     *            big logo url
     * @param position
     *            the chapter position
     * @param progress
     *            read progress
     * @param author
     *            author name
     * @param update
     *            if updated
     */
    public synchronized void saveBook (String id, String name, int type,
            String chid, String chn, String small_logo, String big_logo,
            int position, String progress, String author, Integer update) {
        Cursor c = null;
        // SimpleDateFormat uses the device's default time zone and locale. Its fixed-width pattern
        // keeps text comparison of update_order equal to time comparison, which the sorting and
        // trimming rely on.
        String currentTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").
                format(new Date());
        int addToBookshelf = 1;// 1--add book
        String[] whereArgs = new String[1];
        whereArgs[0] = id;
        
        if (db == null || !db.isOpen()) {
            return;
        }
        
        try {
            // Looks for any row with this content_id, for any user. If one exists, every matching
            // row is updated. Otherwise a new row is inserted.
            c = db.rawQuery("select * from "
                    + "shelfbookmark" + " where "
                    + "content_id" + "=?",
                    whereArgs);
            if (c != null) {
                if (c.getCount() > 0) {
                    // Only the update path passes the chapter name and book name through
                    // StringUtils.filterChar with the apostrophe character. The insert path stores
                    // them as given.
                    if (chn != null) {
                        chn = StringUtils.filterChar(chn, '\'');
                    }
                    if (name != null) {
                        name = StringUtils.filterChar(name, '\'');
                    }
                    ContentValues values = new ContentValues();
                    // In the update path a null argument leaves the stored column unchanged, so
                    // callers can pass null for fields they do not know.
                    if (chid != null) {
                        values.put("chapter_id",
                                chid);
                    }
                    if (chn != null) {
                        values.put("chapter_name",
                                chn);
                    }
                    if (name != null) {
                        values.put("content_name",
                                name);
                    }
                    // position is a primitive int and is always written. update_order is always
                    // refreshed to now, which moves the book to the front of getRecentBooks.
                    values.put("position", position);
                    if (currentTime != null) {
                        values.put("update_order",
                                currentTime);
                    }
                    if (progress != null) {
                        values.put("read_progress",
                                progress);
                    }
                    // add_to_bookshelf is set back to 1, so saving a book puts it back into the
                    // shelf queries.
                    values.put("add_to_bookshelf",
                            addToBookshelf);
                    if (author != null) {
                        values.put(
                                "author_name",
                                author);
                    }
                    // Blank logos are skipped as well as null ones, so an empty URL cannot
                    // overwrite a stored one; for example "  " trims to length 0 and is ignored.
                    if (small_logo != null && small_logo.trim().length() != 0) {
                        values.put(
                                "small_logo",
                                small_logo);
                    }
                    if (big_logo != null && big_logo.trim().length() != 0) {
                        values.put(
                                "big_logo",
                                big_logo);
                    }
                    if (update != null) {
                        values.put(
                                "is_update",
                                update);
                    }

                    // The db is checked again before writing. If it has closed, the return exits
                    // after finally closes the cursor, and deleteExcessByOrder is skipped.
                    if (null != db && db.isOpen()) {
                        db.update("shelfbookmark",
                                values, "content_id"
                                        + " = ?", whereArgs);
                    } else {
                        return;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.clear();

                    // The insert path puts each column directly. ContentValues.put with a null
                    // value stores SQL NULL, so a null logo, progress, author or update flag is
                    // saved as NULL.
                    if (chid != null) {
                        values.put(
                                "chapter_id",
                                chid);
                    }
                    if (chn != null) {
                        values.put("chapter_name",
                                chn);
                    }
                    if (name != null) {
                        values.put("content_name",
                                name);
                    }
                    values.put(
                            "content_id", id);
                    values.put(
                            "content_type",
                            type);
                    values.put(
                            "position",
                            position);
                    values.put(
                            "small_logo",
                            small_logo);
                    values.put("big_logo",
                            big_logo);
                    values.put(
                            "update_order",
                            currentTime);
                    values.put(
                            "is_update",
                            update);
                    values.put(
                            "read_progress",
                            progress);
                    values.put(
                            "add_to_bookshelf",
                            addToBookshelf);
                    values.put(
                            "author_name",
                            author);
                    // A new row starts with no bookmark id until updateBookmarkId sets one.
                    values.putNull(
                            "bookmark_id");
                    // user is set only on insert; the update path keeps the row's existing owner.
                    values.put("user",
                            LoginModel.getUserId());
                    
                    if (null != db && db.isOpen()) {
                        db.insert("shelfbookmark", null, values);
                    } else {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // An exception is only printed here, and execution still reaches the trimming below.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        // Runs after each save that reaches this point. If the insert took the table past
        // maxRecords, the rows with the oldest update_order are pushed out.
        deleteExcessByOrder();
    }
    
    /**
     * save book in to db
     * 
     * @param id
     *            book id
     * @param name
     *            book name
     * @param type
     *            book type
     * @param chid
     *            chapte id
     * @param chn
     *            chapter name
     * @param small_logo
     *            small logo url
     * @param big_logo
     *            big logo url
     * @param position
     *            the chapter position
     * @param progress
     *            read progress
     * @param author
     *            author name
     * @param update
     *            if updated
     * @param is_steal
     *            steal flag
     */
    public synchronized void saveBookWithSteal (String id, String name, int type,
            String chid, String chn, String small_logo, String big_logo,
            int position, String progress, String author, Integer update, Integer is_steal) {
        // Performs the same upsert as saveBook, with an is_steal column added.
        Cursor c = null;
        String currentTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").
                format(new Date());
        int addToBookshelf = 1;// 1--add book
        String[] whereArgs = new String[1];
        whereArgs[0] = id;
        
        if (db == null || !db.isOpen()) {
            return;
        }
        
        try {
            c = db.rawQuery("select * from "
                    + "shelfbookmark" + " where "
                    + "content_id" + "=?",
                    whereArgs);
            if (c != null) {
                if (c.getCount() > 0) {
                    if (chn != null) {
                        chn = StringUtils.filterChar(chn, '\'');
                    }
                    if (name != null) {
                        name = StringUtils.filterChar(name, '\'');
                    }
                    ContentValues values = new ContentValues();
                    if (chid != null) {
                        values.put("chapter_id",
                                chid);
                    }
                    if (chn != null) {
                        values.put("chapter_name",
                                chn);
                    }
                    if (name != null) {
                        values.put("content_name",
                                name);
                    }
                    values.put("position", position);
                    if (currentTime != null) {
                        values.put("update_order",
                                currentTime);
                    }
                    if (progress != null) {
                        values.put("read_progress",
                                progress);
                    }
                    values.put("add_to_bookshelf",
                            addToBookshelf);
                    // Unlike saveBook, author_name is written even when author is null, so a null
                    // author clears the stored name on update.
                    values.put(
                            "author_name",
                            author);
                    if (small_logo != null && small_logo.trim().length() != 0) {
                        values.put(
                                "small_logo",
                                small_logo);
                    }
                    if (big_logo != null && big_logo.trim().length() != 0) {
                        values.put(
                                "big_logo",
                                big_logo);
                    }
                    if (update != null) {
                        values.put(
                                "is_update",
                                update);
                    }
                    // On update, is_steal changes only when a value is given; on insert, a null
                    // is_steal is stored as NULL.
                    if (is_steal != null) {
                        values.put(
                                "is_steal",
                                is_steal);
                    }

                    if (null != db && db.isOpen()) {
                        db.update("shelfbookmark",
                                values, "content_id"
                                        + " = ?", whereArgs);
                    } else {
                        return;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.clear();

                    if (chid != null) {
                        values.put(
                                "chapter_id",
                                chid);
                    }
                    if (chn != null) {
                        values.put("chapter_name",
                                chn);
                    }
                    if (name != null) {
                        values.put("content_name",
                                name);
                    }
                    values.put(
                            "content_id", id);
                    values.put(
                            "content_type",
                            type);
                    values.put(
                            "position",
                            position);
                    values.put(
                            "small_logo",
                            small_logo);
                    values.put("big_logo",
                            big_logo);
                    values.put(
                            "update_order",
                            currentTime);
                    values.put(
                            "is_update",
                            update);
                    values.put(
                            "read_progress",
                            progress);
                    values.put(
                            "add_to_bookshelf",
                            addToBookshelf);
                    values.put(
                            "author_name",
                            author);
                    values.putNull(
                            "bookmark_id");
                    values.put("user",
                            LoginModel.getUserId());
                    values.put(
                            "is_steal",
                            is_steal);
                    
                    if (null != db && db.isOpen()) {
                        db.insert("shelfbookmark", null, values);
                    } else {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        // Trims by age exactly as saveBook does.
        deleteExcessByOrder();
    }
    
    public synchronized void saveBookWithRecordType (String id, String name, int type,
            String chid, String chn, String small_logo, String big_logo,
            int position, String progress, String author, Integer update, Integer is_steal, Integer recordType) {
        // Performs the same upsert as saveBookWithSteal, plus the recordType column.
        Cursor c = null;
        String currentTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").
                format(new Date());
        int addToBookshelf = 1;// 1--add book
        String[] whereArgs = new String[1];
        whereArgs[0] = id;
        
        if (db == null || !db.isOpen()) {
            return;
        }
        
        try {
            c = db.rawQuery("select * from "
                    + "shelfbookmark" + " where "
                    + "content_id" + "=?",
                    whereArgs);
            if (c != null) {
                if (c.getCount() > 0) {
                    if (chn != null) {
                        chn = StringUtils.filterChar(chn, '\'');
                    }
                    if (name != null) {
                        name = StringUtils.filterChar(name, '\'');
                    }
                    ContentValues values = new ContentValues();
                    if (chid != null) {
                        values.put("chapter_id",
                                chid);
                    }
                    if (chn != null) {
                        values.put("chapter_name",
                                chn);
                    }
                    if (name != null) {
                        values.put("content_name",
                                name);
                    }
                    values.put("position", position);
                    if (currentTime != null) {
                        values.put("update_order",
                                currentTime);
                    }
                    if (progress != null) {
                        values.put("read_progress",
                                progress);
                    }
                    values.put("add_to_bookshelf",
                            addToBookshelf);
                    // As in saveBookWithSteal, a null author clears the stored author name on
                    // update.
                    values.put(
                            "author_name",
                            author);
                    if (small_logo != null && small_logo.trim().length() != 0) {
                        values.put(
                                "small_logo",
                                small_logo);
                    }
                    if (big_logo != null && big_logo.trim().length() != 0) {
                        values.put(
                                "big_logo",
                                big_logo);
                    }
                    if (update != null) {
                        values.put(
                                "is_update",
                                update);
                    }
                    if (is_steal != null) {
                        values.put(
                                "is_steal",
                                is_steal);
                    }
                    // A null recordType leaves the stored value unchanged on update, while the
                    // insert path below stores NULL for it.
                    if (recordType != null) {
                        values.put("recordType", recordType);
                    }

                    if (null != db && db.isOpen()) {
                        db.update("shelfbookmark",
                                values, "content_id"
                                        + " = ?", whereArgs);
                    } else {
                        return;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.clear();

                    if (chid != null) {
                        values.put(
                                "chapter_id",
                                chid);
                    }
                    if (chn != null) {
                        values.put("chapter_name",
                                chn);
                    }
                    if (name != null) {
                        values.put("content_name",
                                name);
                    }
                    values.put(
                            "content_id", id);
                    values.put(
                            "content_type",
                            type);
                    values.put(
                            "position",
                            position);
                    values.put(
                            "small_logo",
                            small_logo);
                    values.put("big_logo",
                            big_logo);
                    values.put(
                            "update_order",
                            currentTime);
                    values.put(
                            "is_update",
                            update);
                    values.put(
                            "read_progress",
                            progress);
                    values.put(
                            "add_to_bookshelf",
                            addToBookshelf);
                    values.put(
                            "author_name",
                            author);
                    values.putNull(
                            "bookmark_id");
                    values.put("user",
                            LoginModel.getUserId());
                    values.put(
                            "is_steal",
                            is_steal);
                    values.put(
                            "recordType",
                            recordType);
                    
                    if (null != db && db.isOpen()) {
                        db.insert("shelfbookmark", null, values);
                    } else {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        deleteExcessByOrder();
    }
    
    /**
     * The per-user pass runs first, so other users' rows go before the age-based pass. If the
     * first pass already brings the table to maxRecords or fewer, the second deletes nothing.
     */
    private synchronized void trimBookmarks() {
        deleteExcessByUser();
        deleteExcessByOrder();
    }

    /**
     * delete old books of other users when the table is over the limit
     */
    private synchronized void deleteExcessByUser () {
        Cursor c = null;
        if (db == null || !db.isOpen()) {
            return;
        }
        
        try {
           // Loads a cursor over the whole table and uses only its row count.
           c = db.rawQuery("select * from " + "shelfbookmark", null);
           if (c!=null) {
                   if(c.getCount() > maxRecords){
                   // num is how many rows exceed the cap; for example, 105 rows give num 5.
                   int num = c.getCount() - maxRecords;
                   String userName = LoginModel.getUserId();
                   // Takes the num oldest update_order values among rows not owned by the current
                   // user, uses the largest as a cutoff, and deletes other users' rows at or
                   // before it, never rows of the two fixed user ids. With num 5 and distinct
                   // times, up to 5 rows go. Fewer go if some of those oldest rows belong to the
                   // fixed ids, and more go if rows share the cutoff time.
                   String sql = "delete from " + "shelfbookmark"
                       + " where " + "user"
                       + " <> ? and "
                       + "user" + " <> '" + "99999" + "' and "
                       + "user" + " <> '" + "88888" + "' and "
                       + "update_order"
                       + " <= " + "(select max(" + "update_order" + ") from (select " + "update_order"
                       + " from shelfbookmark where "
                       + "user" + " <> ?"
                       + " order by "
                       + "update_order" + " asc limit " + num + "))";
                   // Both placeholders receive the current user's id: one for the outer filter and
                   // one for the subquery. Rows with a NULL user never satisfy <> and are kept.
                   db.execSQL(sql, new Object[] {String.valueOf(userName),
                           String.valueOf(LoginModel.getUserId())});
               }

           }
       } catch (Exception e) {
           e.printStackTrace();
           // When a context is available, failures are also reported through LogTracker, with an
           // error code that differs between methods so the source can be told apart.
           if (null != context) {
               ErrorInfo errorInfo = new ErrorInfo(
                       "Service", ErrorCodes.code04+(ErrorCodes.codeBase1+26), null);
               LogTracker.getInstance().logError(context, errorInfo, null, e);
           }
       } finally {
           if (c != null) {
               c.close();
           }
       }
    }
    
    /**
     * delete books with old order
     */
    private synchronized void deleteExcessByOrder() {
        Cursor c = null;
        
        if (db == null || !db.isOpen()) {
            return;
        }
        
        try {
            // Counts rows across all users and shelf states, not only books on the shelf.
            c = db.rawQuery("select * from "
                    + "shelfbookmark", null);
            if (c != null) {
                if (c.getCount() > maxRecords) {
                    StringBuilder sql = new StringBuilder();
                    // Keeps the maxRecords rows with the newest update_order and deletes rows
                    // strictly older than the oldest of them. For example, with 103 rows and
                    // distinct times, the 100th newest value is the cutoff and the 3 older rows
                    // go. Rows tied with the cutoff are all kept, so more than maxRecords can
                    // remain. Rows with a NULL update_order fail the comparison and are never
                    // deleted here.
                    sql.append("delete from ").append(
                            "shelfbookmark");
                    sql.append(" where ").append(
                            "update_order")
                            .append(" < (select min(");
                    sql.append("update_order")
                            .append(") from (select ");
                    sql.append("update_order")
                            .append(" from ");
                    sql.append("shelfbookmark")
                            .append(" order by ");
                    sql.append("update_order")
                            .append(" desc limit ");
                    sql.append(maxRecords).append("))");
                    // num-free SQL: maxRecords is appended as a literal, so no bind arguments are
                    // needed.
                    db.execSQL(sql.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != context) {
                ErrorInfo errorInfo = new ErrorInfo("Service",
                        ErrorCodes.code04 + (ErrorCodes.codeBase1 + 27), null);
                LogTracker.getInstance().logError(context, errorInfo, null, e);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }
    
    /**
     * Clear all books except those of the users 99999 and 88888
     */
    
    public synchronized void deleteUserRecords() {
        if (db == null || !db.isOpen()) {
            return;
        }
        
        try {
            // Deletes each row whose user is neither of the two fixed ids, including the current
            // user's rows. Rows with a NULL user are kept, because <> against NULL is not true.
            StringBuilder sql = new StringBuilder();
            sql.append("delete from ").append("shelfbookmark");
            
            sql.append(" where ").append("user")
                    .append(" <> '")
                    .append("99999")
                    .append("' and ")
                    .append("user")
                    .append(" <> '")
                    .append("88888")
                    .append("'");
            
            db.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
            if (null != context) {
                ErrorInfo errorInfo = new ErrorInfo(
                        "Service", ErrorCodes.code04+(ErrorCodes.codeBase1+27), null);
                LogTracker.getInstance().logError(context, errorInfo, null, e);
            }
        }
    }
    
    public synchronized void deleteByContentId(String contentId) {
        
        if (db == null || !db.isOpen()) {
            return;
        }
        
        try {
            // Removes every row with this content_id, whatever its user or shelf flag. A null
            // contentId binds NULL, which matches no row.
            String[] whereArgs = new String[1];
            whereArgs[0] = contentId;
            String sql = "delete from " + "shelfbookmark"
            + " where " + "content_id" + "=?";
            db.execSQL(sql, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * insert book in to db
     * 
     * @param bookmark
     *            bookmark data
     */
    public synchronized void insertBookmark (BookmarkEntry bookmark) {
        // Stores the entry as a new shelf row without looking for an existing row with the same
        // content_id.
        ContentValues values = new ContentValues();
        values.clear();

        // Chapter id, chapter name and book name are added only when non-null; the other columns
        // are written even when null.
        if (bookmark.bookmark.chapterId != null) {
            values.put(
                    "chapter_id",
                    bookmark.bookmark.chapterId);
        }
        if (bookmark.bookmark.chapterName != null) {
            values.put("chapter_name",
                    bookmark.bookmark.chapterName);
        }
        if (bookmark.contentName != null) {
            values.put("content_name",
                    bookmark.contentName);
        }
        values.put(
                "content_id", bookmark.contentId);
        values.put("content_type",
                bookmark.contentType);
        values.put("position",
                bookmark.bookmark.position);
        values.put("small_logo",
                bookmark.smallLogo);
        values.put("big_logo",
                bookmark.bigLogo);
        // update_order comes from the entry through DateFormatUtil.normalizeDateTime rather than
        // from the current time, so the row sorts by the bookmark's own time.
        values.put("update_order",
                DateFormatUtil.normalizeDateTime(bookmark.bookmark.updateOrder));
        values.put("is_update",
                bookmark.isUpdate);
        values.put(
                "add_to_bookshelf", 1);
        values.put("bookmark_id",
                bookmark.bookmark.bookmarkId);
        values.put(
                "author_name",
                bookmark.authorName);
        values.put(
                "is_steal",
                bookmark.bookmark.isSteal);
        // Only the two fixed user ids are kept from the entry. Any other user, including null, is
        // replaced by the logged-in user's id.
        if (bookmark.user != null && ("99999".equals(bookmark.user) 
                || "88888".equals(bookmark.user))) {
            values.put("user", bookmark.user);
        } else {
            values.put("user", LoginModel.getUserId());
        }
        
        // The db check comes after the values are built, so when db is closed nothing is written
        // and no trimming runs.
        if (db == null || !db.isOpen()) {
            return;
        }
        
        try {
            db.insert("shelfbookmark", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Trimming runs even if the insert failed, using both the per-user and the age-based
        // passes.
        trimBookmarks();
    }
    
    /**
     * update flag that if book updated
     * 
     * @param bookmarkList
     *            book list
     */
    public synchronized void updateUpdateFlags(BookmarkList bookmarkList) {
        // Matches only shelf rows with the entry's content_id. args[0] stays "1" and args[1] is
        // overwritten for each entry.
        String whereClause = "add_to_bookshelf"
                + "=? and "
                + "content_id"
                + "=?";
        String[] args = new String[2];
        args[0] = "1";
        Cursor cursor = null;
        
        if (db == null || !db.isOpen()) {
            return;
        }
        
        // All per-entry updates share one transaction and commit together. Without the
        // setTransactionSuccessful call below, endTransaction in finally rolls them back.
        db.beginTransaction();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ");
            sql.append("shelfbookmark");
            sql.append(" where ");
            sql.append("add_to_bookshelf").append(
                    "=1 ");
            cursor = db.rawQuery(sql.toString(), null);
            // When no row is on the shelf, the loop is skipped and the empty transaction still
            // commits. An empty list likewise updates nothing.
            if (null != cursor && cursor.getCount() > 0) {
                for (int i = 0; i < bookmarkList.size(); i++) {
                    BookmarkEntry item = bookmarkList.get(i);
                    args[1] = item.contentId;
                    ContentValues values = new ContentValues();
                    values.put("is_update",
                            item.isUpdate);
                    if (null != db && db.isOpen()) {
                        db.update("shelfbookmark",
                                values, whereClause, args);
                    } else {
                        // Returning here skips setTransactionSuccessful, so finally ends the
                        // transaction and rolls back the updates already made.
                        return;
                    }
                }
            }
            
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception also skips setTransactionSuccessful, so every update made so far in
            // this call is rolled back.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        
    }
    
    public synchronized void updateBookmarkId(String id, String bookmarkId) {
        // Sets bookmark_id only on shelf rows (add_to_bookshelf=1) with this content id; args are
        // fixed for the single update.
        String whereClause = "add_to_bookshelf"
                + "=? and "
                + "content_id"
                + "=?";
        String[] args = new String[2];
        args[0] = "1";
        args[1] = id;
        Cursor cursor = null;
        
        db.beginTransaction();
        try {
            if (null == db || !db.isOpen()) {
                return;
            }
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ");
            sql.append("shelfbookmark");
            sql.append(" where ");
            sql.append("add_to_bookshelf").append(
                    "=1 ");
            cursor = db.rawQuery(sql.toString(), null);
            // The select checks only that some row is on the shelf, not this id. If this id has no
            // shelf row, the update changes nothing and the transaction still commits.
            if (null != cursor && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("bookmark_id", bookmarkId);
                if (null != db && db.isOpen()) {
                    db.update("shelfbookmark",
                            values, whereClause, args);
                } else {
                    return;
                }
            }
            
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != context) {
                ErrorInfo errorInfo = new ErrorInfo(
                        "Service", ErrorCodes.code04+(ErrorCodes.codeBase1+28), null);
                LogTracker.getInstance().logError(context, errorInfo, null, e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // endTransaction commits only when setTransactionSuccessful was reached; any early
            // return or exception leaves the update rolled back.
            db.endTransaction();
        }
    }
    
    /**
     * get book info by id
     * 
     * @param id
     *            book id
     * @return BookmarkDetail
     */
    public synchronized BookmarkDetail getBookmark (String id) {
        // A new BookmarkDetail is returned even when no row matches, so callers detect a miss from
        // its fields, as isOnShelf does with contentId, rather than from null.
        BookmarkDetail result = new BookmarkDetail();
        StringBuilder query = new StringBuilder();
        query.append("select ").append("*").append(" from ");
        query.append("shelfbookmark");
        query.append(" where ").append(
                "content_id").append(" = ? ");
        String[] args = new String[1];
        args[0] = id;
        
        if (null == db || !db.isOpen()) {
            return result;
        }
        
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query.toString(), args);
            if (null != cursor && cursor.moveToNext()) {
                result.contentId = cursor.getString(1);
                result.contentName = cursor.getString(2);
                // content_type is read as an int and turned back into text, so a stored 2 becomes
                // "2".
                result.contentType = Integer.toString(cursor.getInt(3));
                result.bigLogo = cursor.getString(4);
                result.smallLogo = cursor.getString(5);
                result.bookmarkId = cursor.getString(6);
                result.chapterId = cursor.getString(7);
                result.chapterName = cursor.getString(8);
                result.position = cursor.getInt(9);
                result.updateOrder = cursor.getString(10);
                result.addToBookshelf = cursor.getInt(11);
                result.isUpdate = cursor.getInt(12);
                result.folderId = cursor.getString(13);
                result.recordType = cursor.getInt(17);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return result;
    }
    
    public synchronized boolean isOnShelf(String id) {
        boolean result = false;
        // Null or empty ids return false without a query.
        if (id != null && !"".equals(id)) {
            // When this is the singleton, the monitor is reentrant, so calling the synchronized
            // getBookmark while already holding it does not block.
            BookmarkShelfDao shelfDao = BookmarkShelfDao.getInstance();
            BookmarkDetail bookmarkDetail = shelfDao.getBookmark(id);
            // Relies on getBookmark leaving contentId unset when no row matches; a read row with a
            // non-null content_id counts, whatever its add_to_bookshelf flag.
            if (bookmarkDetail != null && bookmarkDetail.contentId != null) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 给书籍指定文件夹id
     * @param id    书籍id
     * @param folderId  文件夹id
     */
    public synchronized void updateFolderId(String id, String folderId) {
        if (null == db || !db.isOpen()) {
            return;
        }
        
        // Updates every row with this content_id regardless of user. A null folderId stores NULL,
        // which getBookmarksInFolder can never match.
        String[] whereArgs = new String[1];
        whereArgs[0] = id;
        ContentValues values = new ContentValues();
        
        values.put("folder_id", folderId);
        
        try {
            db.update("shelfbookmark", values,
                    "content_id" + "=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 得到文件夹下指定文件夹id的所有书籍
     * @param folderId  文件夹id
     * @return  所有的书籍
     */
    public synchronized BookmarkList getBookmarksInFolder(String folderId) {
        BookmarkList bookmarkList = new BookmarkList();
        StringBuilder query = new StringBuilder();
        query.append("select ").append("*").append(" from ");
        query.append("shelfbookmark");
        
        // The folder id and the limit are both bound as strings. A null folderId makes rawQuery
        // throw while binding, and the catch turns that into an empty list.
        query.append(" where ").append("folder_id").append("=? ");
        query.append("and ").append("add_to_bookshelf").append("=1");
        query.append(" order by ").append("update_order")
                .append(" desc ");
        query.append(" limit ").append("? ");
        

        String[] args = new String[2];
        args[0] = folderId;
        args[1] = String.valueOf(maxRecords);

        if (db == null || !db.isOpen()) {
            return bookmarkList;
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query.toString(), args);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    BookmarkEntry ed = new BookmarkEntry();
                    ed.contentId = cursor.getString(1);
                    ed.contentName = cursor.getString(2);
                    ed.contentType = cursor.getString(3);
                    ed.bigLogo = cursor.getString(4);
                    ed.smallLogo = cursor.getString(5);
                    ed.bookmark.bookmarkId = cursor.getString(6);
                    ed.bookmark.chapterId = cursor.getString(7);
                    ed.bookmark.chapterName = cursor.getString(8);
                    ed.bookmark.position = cursor.getInt(9);
                    ed.bookmark.updateOrder = cursor.getString(10);
                    ed.addToBookshelf = cursor.getInt(11);
                    ed.isUpdate = cursor.getInt(12);
                    ed.folderId = cursor.getString(13);
                    ed.readProgress = cursor.getString(14);
                    ed.authorName = cursor.getString(15);
                    ed.bookmark.isSteal = cursor.getInt(16);
                    ed.bookmark.recordType = cursor.getInt(17);
                    bookmarkList.add(ed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookmarkList;
    }
    
    /**
     * 从书籍书架数据库中按照条件获取数据
     */
    public synchronized BookmarkEntry queryBookmark(String selection, String[] selectionArgs) {
        // Returns null, not an empty entry, when db is closed, nothing matches or the query fails.
        BookmarkEntry entry = null;
        Cursor cursor = null;
        
        if (db == null || !db.isOpen()) {
            return entry;
        }
        
        try {
            // selection and selectionArgs go straight into SQLiteDatabase.query. A null selection
            // matches every row, and only the first row is read, with no order requested.
            cursor = db.query("shelfbookmark", null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                entry = new BookmarkEntry();
                // Fields are read by the same column positions as the shelf readers, up to
                // author_name at index 15.
                entry.contentId = cursor.getString(1);
                entry.contentName = cursor.getString(2);
                entry.contentType = cursor.getString(3);
                entry.bigLogo = cursor.getString(4);
                entry.smallLogo = cursor.getString(5);
                entry.bookmark.bookmarkId = cursor.getString(6);
                entry.bookmark.chapterId = cursor.getString(7);
                entry.bookmark.chapterName = cursor.getString(8);
                entry.bookmark.position = cursor.getInt(9);
                entry.bookmark.updateOrder = cursor.getString(10);
                entry.addToBookshelf = cursor.getInt(11);
                entry.isUpdate = cursor.getInt(12);
                entry.folderId = cursor.getString(13);
                entry.readProgress = cursor.getString(14);
                entry.authorName = cursor.getString(15);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != context) {
                ErrorInfo errorInfo = new ErrorInfo(
                        "Service", ErrorCodes.code04+(ErrorCodes.codeBase1+29), null);
                LogTracker.getInstance().logError(context, errorInfo, null, e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return entry;
    }
    
    public synchronized int updateRows(ContentValues values,
            String whereClause, String[] whereArgs) {
        // Returns the number of rows changed, or 0 when db is closed or the update throws, so 0
        // alone does not tell a miss from a failure.
        int number = 0;
        
        if (null != db && db.isOpen()) {
            try {
                number = db.update("shelfbookmark", values, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                if (null != context) {
                    ErrorInfo errorInfo = new ErrorInfo(
                            "Service", ErrorCodes.code04+(ErrorCodes.codeBase1+30), null);
                    LogTracker.getInstance().logError(context, errorInfo, null, e);
                }
            }
        }
        
        return number;
    }

    /**
     * Not synchronized itself; insertBookmark takes the instance lock, so the insert and its
     * trimming still run under it.
     */
    public void add(BookmarkEntry bookmark) {
        insertBookmark(bookmark);
    }

    /**
     * Delegates to isOnShelf, so a null or empty id gives false.
     */
    public boolean contains(String id) {
        return isOnShelf(id);
    }
}
