/*
 * Keeps reading bookmarks in the systembookmark table of the inherited SQLite handle, and lists
 * downloaded books from the download table. Bookmarks are written either one at a time by
 * addSystemBookmark, which updates the row for a content_id or inserts a new one, or in bulk by
 * replaceAllBookmarks, which empties the table and reinserts through insertBookmark. After a
 * write, trims use the update_order date-time string to keep the table near maxBookmarks rows.
 * Guest bookmarks are stored under defaultUserId until migrateGuestBookmarks moves them to the
 * logged-in user. Database methods return early when db is null or closed and catch exceptions, so
 * callers get an empty list, null or 0 instead of an error.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.bookshelf.DateFormatUtil;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.BookmarkList;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bookmark Database Access Object that handles all of DB operations related
 * to Bookmark
 */
public class BookmarkDao extends BaseDatabase{
	private final String tag = "BOOKMARK_DAO";
	
	/**
	 * Cap used as the LIMIT of the bookshelf queries and as the row count above which both trims
	 * delete rows.
	 */
	private final int maxBookmarks = 30;
	
	/** default user id. */
	private final String defaultUserId = "00001";

	/** Guest user id. */
	private final String loggedOutUserId = "00000";
	/**
	 * Package-private, so code outside the package gets the object through getInstance.
	 */
	BookmarkDao() { }
	
	/**
	 * Returns the instance kept in BookmarkDaoHolder; the methods are synchronized on it, so calls
	 * through this instance run one at a time.
	 */
	public static BookmarkDao getInstance(){
		return BookmarkDaoHolder.instance;
	}
	
	@Override
	public void init() {
		
	}
	
	/***************************************************
	 ************** System bookmark methods ************
	 ***************************************************/
	/**
	 * get recent system read history 
	 * @return BookmarkList
	 */
	public synchronized BookmarkList getRecentBookmarks() {
		// The list is built before the db check, so a closed database yields an empty list, not
		// null.
		BookmarkList bookmarkList = new BookmarkList();
        String sql = "select * from systembookmark"
        		+ " where add_to_bookshelf=1"
        		+ " order by update_order desc limit ? ";
        // The cap is bound as a string argument for the LIMIT placeholder; SQLite converts it to
        // the number 30.
        String[] conditions ={String.valueOf(maxBookmarks)};
		Cursor cursor = null;
		if (db == null || !db.isOpen()) {
            return bookmarkList;
        }
		try {
			// update_order is compared as text, so newest-first order holds only while every
			// stored value uses the same zero-padded fixed-width format.
			cursor = db.rawQuery(sql, conditions);
	        if (cursor != null) {
	            while (cursor.moveToNext()){
	            	BookmarkEntry entry = new BookmarkEntry();
	            	// Reads use positional indexes from select *, so they depend on the table's
	            	// column order; column 0 is never read here.
	            	entry.contentId = cursor.getString(1);
	            	entry.contentName = cursor.getString(2);
	            	entry.contentType = cursor.getString(3);
	            	entry.bigLogo = cursor.getString(4);
	            	entry.smallLogo = cursor.getString(5);
	            	entry.bookmark.bookmarkId = cursor.getString(6);
	            	entry.bookmark.chapterId = cursor.getString(7);
	            	entry.bookmark.chapterName = cursor.getString(8);
	            	entry.bookmark.position = cursor.getInt(9);
	            	entry.bookmark.updateTime = cursor.getString(10);
	            	entry.bookshelfFlag = cursor.getInt(11);
	            	entry.isUpdate = cursor.getInt(12);
	            	entry.readProgress = cursor.getString(13);
	            	entry.userId = cursor.getString(14);
	            	entry.authorName = cursor.getString(15);
	            	bookmarkList.add(entry);
	            }
	        }
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarkList;	
	}

	/**
	 * This will override system bookmarks with bookmarks provided
	 */
	public synchronized void replaceAllBookmarks(List bookmarkList) {
		// An empty or null list returns before clearBookmarks, so it can never wipe the table.
		if (db == null || !db.isOpen() || bookmarkList == null || bookmarkList.size() == 0) {
			return;
		}
		// Clearing and reinserting run in one transaction, so a failure partway leaves the old
		// rows in place.
		db.beginTransaction();
		try {
			clearBookmarks();
			int count = bookmarkList.size();
			for (int i = 0; i < count; i++) {
				// Returning here skips setTransactionSuccessful, so the finally block's
				// endTransaction rolls back the delete and the rows inserted so far.
				if (db == null || !db.isOpen()) {
					return;
				}
				else {
					// Each insert runs cleanUpBookmarks inside this transaction, so once the table
					// is past maxBookmarks, rows are trimmed while the list is still being
					// inserted.
					insertBookmark((BookmarkEntry) bookmarkList.get(i));
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				Logger.debug("devlog", "overrideAllSystemBookMark" + e.toString());
			}
		}
	}
		

	/** 
	 * Insert bookmark
	 */
    public synchronized void insertBookmark(BookmarkEntry entry) {
		ContentValues contentValues  = new ContentValues();
		String tableName = null;
		tableName = "systembookmark";
		//add the value
		contentValues.clear();
		// Null chapter and content names are left out, so those columns take their table defaults
		// instead of an explicit null.
		if (entry.bookmark.chapterId != null) {
			contentValues.put ("chapter_id", entry.bookmark.chapterId);
		}
		if (entry.bookmark.chapterName != null) {
			contentValues.put ("chapter_name", entry.bookmark.chapterName);
		}
		if (entry.contentName != null) {
			contentValues.put ("content_name", entry.contentName);
		}
		contentValues.put ("content_id", entry.contentId);
		contentValues.put ("content_type", entry.contentType);
		contentValues.put ("position", entry.bookmark.position);
		contentValues.put ("small_logo", entry.smallLogo);
		contentValues.put ("big_logo", entry.bigLogo);
		// Stored through normalizeDateTime so the text sorts the same way as the yyyy/MM/dd
		// HH:mm:ss values written by addSystemBookmark.
		contentValues.put ("update_order", DateFormatUtil.normalizeDateTime(entry.bookmark.updateTime));
		contentValues.put ("is_update", entry.isUpdate);
		contentValues.put ("read_progress", entry.readProgress);
		contentValues.put ("add_to_bookshelf", 1);
		contentValues.put ("author_name", entry.authorName);
		contentValues.put ("bookmark_id", entry.bookmark.bookmarkId);
		// The current user id is stored as given; unlike addSystemBookmark, the guest id is not
		// mapped to defaultUserId here.
		contentValues.put ("user", LoginModel.getUserId());
		// The db check comes after the values are built, so a closed database only skips the
		// write.
		if (db == null || !db.isOpen()) {
            return;
        }
        try {
			db.insert(tableName, null, contentValues);
		} catch(Exception e) {
			e.printStackTrace();
		}
        // Trimming runs even when the insert threw, because the catch above only logs the error.
        cleanUpBookmarks();
    }
    
	/**
	 * Returns only rows still under defaultUserId, with no row cap; after migrateGuestBookmarks
	 * has run, the logged-in user's rows are not included.
	 */
	public synchronized BookmarkList getUserBookmarks() {
		BookmarkList bookmarkList = new BookmarkList();
		Cursor cursor = null;
		String sql = "select * from systembookmark where "
				+ "user='" + defaultUserId + "' and "
        		+ "add_to_bookshelf=1 order by "
        		+ "update_order desc ";
		if (db == null || !db.isOpen()) {
            return bookmarkList;
        }
		try {
			cursor = db.rawQuery(sql, null);
	        if (cursor != null) {
	            while (cursor.moveToNext()){
	            	BookmarkEntry entry = new BookmarkEntry();
	            	entry.contentId = cursor.getString(1);
	            	entry.contentName = cursor.getString(2);
	            	entry.contentType = cursor.getString(3);
	            	entry.bigLogo = cursor.getString(4);
	            	entry.smallLogo = cursor.getString(5);
	            	entry.bookmark.bookmarkId = cursor.getString(6);
	            	entry.bookmark.chapterId = cursor.getString(7);
	            	entry.bookmark.chapterName = cursor.getString(8);
	            	entry.bookmark.position = cursor.getInt(9);
	            	entry.bookmark.updateTime = cursor.getString(10);
	            	entry.bookshelfFlag = cursor.getInt(11);
	            	entry.isUpdate = cursor.getInt(12);
	            	entry.readProgress = cursor.getString(13);
	            	entry.userId = cursor.getString(14);
	            	entry.authorName = cursor.getString(15);
	            	bookmarkList.add(entry);
	            }
	        }
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
			
		return bookmarkList; 	
	}
	
	/**
	 * After user log in, migrate all the bookmarks.
	 */
	public synchronized void migrateGuestBookmarks() {
		if (db == null || !db.isOpen()) {
			return;
		}
		// First argument is the new owner and second is the old one, in the same order as the two
		// placeholders.
		String[] params = new String[] {LoginModel.getUserId(), defaultUserId};
		try {
			// Moves every guest-held row, that is, rows that addSystemBookmark stored under
			// defaultUserId, to the logged-in user.
			db.execSQL("update systembookmark"
					+ " set user=? where "
					+ "user=? ", params);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * get recent system read history 
	 * @return List
	 */
	public synchronized List getBookshelfList() {
		// Same query and cap as getRecentBookmarks, but it fills DownloadTask objects and skips
		// columns 11 and 15.
		List bookmarkList = new ArrayList();
        String sql = "select * from systembookmark"
        		+ " where add_to_bookshelf=1"
        		+ " order by update_order desc limit ? ";
        String[] conditions ={String.valueOf(maxBookmarks)};
		Cursor cursor = null;
		try {
			if (db == null || !db.isOpen()) {
	            return bookmarkList;
	        }
			cursor = db.rawQuery(sql, conditions);
	        if (cursor != null) {
	            while (cursor.moveToNext()){
	            	DownloadTask entry = new DownloadTask();
					entry.contentId = cursor.getString(1);
					entry.contentName = cursor.getString(2);
					entry.contentType = cursor.getString(3);
					entry.bigLogo = cursor.getString(4);
					entry.smallLogo = cursor.getString(5);
					entry.bookmarkId = cursor.getString(6);
					entry.chapterId = cursor.getString(7);
					entry.chapterName = cursor.getString(8);
					entry.position = cursor.getInt(9);
					// Turns the stored text into epoch milliseconds; text that does not fit the
					// pattern gives 0.
					entry.updateTime = parseUpdateTime(cursor.getString(10));
					entry.isUpdate = cursor.getInt(12);
					entry.readProgress = cursor.getString(13);
					entry.userId = cursor.getString(14);
		            bookmarkList.add(entry);
	            }
	        }
		} catch(Exception e) {
			e.printStackTrace();
            if (context != null) {
                // Each method adds its own offset to codeBase1 (5, 20, 21, 23 or 24), so the
                // logged code shows where the failure happened.
                String errorCode = ErrorCodes.code04+ (ErrorCodes.codeBase1 + 23);
                LogTracker.getInstance().logError(context,new ErrorInfo("Service", 
                		errorCode, null), null, e);
            }
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bookmarkList;	
	}
	
	/**
	 * Parses yyyy/MM/dd HH:mm:ss text, the format addSystemBookmark writes, and returns 0 when
	 * parsing fails. For example, an update_order in another layout sorts as 0.
	 */
	private long parseUpdateTime(String date) {
		long time = 0;
		// A new formatter is made on each call, so concurrent callers do not share
		// SimpleDateFormat state.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
		Date updateTime;
		try {
			updateTime = format.parse(date);
			time = updateTime.getTime();
		} catch (ParseException e) {
		}
		return time;
	}
	
	/**
	 * Query bookmark information by where clause
	 * @param whereClause query conditions
	 * @param selectionArgs The arguments of query conditions
	 * @return BookmarkEntry to return query results
	 */
	public synchronized BookmarkEntry queryBookmark(String whereClause, String[] selectionArgs) {
		Cursor cursor = null;
		BookmarkEntry entry = null;
		try {
			if (db == null || !db.isOpen()) {
	            return entry;
	        }
			// The caller's whereClause goes into the SQL unchanged, while selectionArgs are bound
			// to its ? placeholders.
			cursor = db.query("systembookmark", null, whereClause, selectionArgs, null, null, null);
	        // Only the first matching row is mapped; when nothing matches, db is closed or the
	        // query fails, the result stays null.
	        if (cursor != null && cursor.moveToNext()) {
	            	entry = new BookmarkEntry();
	            	entry.contentId = cursor.getString(1);
	            	entry.contentName = cursor.getString(2);
	            	entry.contentType = cursor.getString(3);
	            	entry.bigLogo = cursor.getString(4);
	            	entry.smallLogo = cursor.getString(5);
	            	entry.bookmark.bookmarkId = cursor.getString(6);
	            	entry.bookmark.chapterId = cursor.getString(7);
	            	entry.bookmark.chapterName = cursor.getString(8);
	            	entry.bookmark.position = cursor.getInt(9);
	            	entry.bookmark.updateTime = cursor.getString(10);
	            	entry.bookshelfFlag = cursor.getInt(11);
	            	entry.isUpdate = cursor.getInt(12);
	            	entry.readProgress = cursor.getString(13);
	            	entry.userId = cursor.getString(14);
	            	entry.authorName = cursor.getString(15);
	        }
		} catch(Exception e) {
			e.printStackTrace();
            if (context != null) {
                String errorCode = ErrorCodes.code04+ (ErrorCodes.codeBase1 + 24);
                LogTracker.getInstance().logError(context,new ErrorInfo("Service", 
                		errorCode, null), null, e);
            }
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entry;
	}
	
	/**
	 * Query system bookmark's update flag
	 * @param contentid resource id
	 * @return int Update flag
	 */
	public synchronized int getUpdateFlag(String contentid){
		Cursor cursor = null;
        String sql = "select is_update"
    	    + " from systembookmark"
        	+ " where content_id=?";
        String[] conditions ={contentid};
        // Defaults to 0, so a content id with no bookmark row reads the same as one with is_update
        // cleared.
        int isUpdate = 0;
        if (db == null || !db.isOpen()) {
            return isUpdate;
        }
        try {
        	cursor = db.rawQuery(sql, conditions);
            if (cursor != null && cursor.moveToNext()) {
            	// With several rows for the same content_id, the first row the query returns
            	// decides the flag.
            	isUpdate = cursor.getInt(0);
            }
        } catch(Exception e) { 
            e.printStackTrace();		
            if (context != null) {
                String errorCode = ErrorCodes.code04+ (ErrorCodes.codeBase1 + 24);
                LogTracker.getInstance().logError(context,new ErrorInfo("Service", 
                		errorCode, null), null, e);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return isUpdate;
    }
	
	/**
	 * Get local download books.
	 * @return List
	 */
    public synchronized List getDownloads() {
    	List downloadsList = new ArrayList();
		Cursor cursor = null;
		if (db == null || !db.isOpen()) {
            return downloadsList;
        }
		try {
			StringBuilder sql = new StringBuilder();
	        // Rows with a content_id, or with a null or negative page, are left out;
	        // resetDownloadPage sets page to -1, which removes a row from this list.
	        sql.append("select * from ").append("download")
	        	.append(" where content_id is null and page is not null and page >= 0")
	        	.append(" order by update_order desc");
	        cursor = db.rawQuery(sql.toString(), null);
	        if (cursor != null) {
	            while (cursor.moveToNext()){
	            	BookmarkEntry entry = new BookmarkEntry();
					// The integer row id in column 0 becomes the bookmark id as text, which is the
					// value resetDownloadPage expects.
					entry.bookmark.bookmarkId = String.valueOf(cursor.getInt(0));
					entry.contentName = cursor.getString(6);
					entry.bigLogoPath = cursor.getString(11);
					entry.smallLogo = cursor.getString(8);
					entry.contentType = cursor.getString(13);
					entry.bookmark.chapterId = cursor.getString(14);
					entry.bookmark.chapterName = cursor.getString(17);
					entry.bookmark.position = cursor.getInt(18);
					// Column 21 holds a numeric timestamp, which is formatted back into display
					// text.
					entry.bookmark.updateTime = DateFormatUtil.formatDateTime(cursor.getLong(21));
					entry.readProgress = cursor.getString(23);
					entry.isUpdate = cursor.getInt(25);
					// The logo path is copied into bigLogo as well, so code that reads bigLogo
					// also gets it.
					entry.bigLogo = entry.bigLogoPath;
	            	downloadsList.add(entry);
	            }
	        }
		} catch(Exception e) {
			e.printStackTrace();
            if (context != null) {
                String errorCode = ErrorCodes.code04+ (ErrorCodes.codeBase1 + 5);
                LogTracker.getInstance().logError(context,new ErrorInfo("Service", 
                		errorCode, null), null, e);
            }
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return downloadsList;	
	}
    
    /**
     * Reset the download's chapter and set its page to '-1'
     * @param contentId row id of the download
     */
    public synchronized void resetDownloadPage(String contentId) {
    	if (db == null || !db.isOpen()) {
			return;
		}
		String[] selectionArgs = new String[]{contentId};
		StringBuilder sql = new StringBuilder();
		// The parameter is matched against _id, not a content_id column; setting page to -1 takes
		// the row out of getDownloads.
		sql.append("update ").append("download")
    		.append(" set chapter_id=null, ")
			.append("page='-1'")
    		.append(" where ")
    		.append("_id=?");
		try {
			db.execSQL(sql.toString(), selectionArgs);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
    }
    
	/***************************************************
	 ********** End System bookmark methods ************
	 ***************************************************/
    
	/***************************************************
	 ********** System bookmark common methods *********
	 ***************************************************/
	
	/** This will keep only 30 bookmarks and removes the rest with older date */
	private synchronized void cleanUpBookmarks() {
		// Trims other users' rows first, then deletes by age across all users, so bookmarks of the
		// current user are only removed in the second step.
		trimExcessBookmarks();
		trimOldBookmarks();
	}
	
	/**
	 * Trim bookmarks of other users if bookmark count exceeds "maxBookmarks",
	 * using 'update_order' to find the oldest ones.
	 */
	private synchronized void trimExcessBookmarks() {
		Cursor cursor = null;
		if (db == null || !db.isOpen()) {
            return;
        }
		try {
			String  query ="select * from systembookmark";
			cursor = db.rawQuery(query, null);
			if (cursor != null) {
				// Counts rows of all users, but only other users' rows can be deleted. For
				// example, with 33 rows, 3 deletions are sought.
				if (cursor.getCount() > maxBookmarks) {
					//To delete older excessive bookmarks
					int totalBookmarksToDelete = cursor.getCount() - maxBookmarks; 
					
					StringBuilder sql = new StringBuilder();
					String sqlExceptUserIdTemp = LoginModel.getUserId();
					String sqlUserIdTemp = LoginModel.getUserId();
					// The inner query picks the N oldest update_order values among other users'
					// rows, N being the excess. Every other-user row at or below the largest of
					// them is deleted, so ties can remove more than N rows.
					sql.append("delete from ").append("systembookmark")
					.append(" where user <> ?")
					.append(" and update_order")
					.append(" <= (select max(update_order")
					.append(") from (select update_order from systembookmark")
					.append(" where user <> ?")
					.append(" order by update_order asc limit ")
					.append(totalBookmarksToDelete).append("))");
					// The current user id is bound twice, once for the outer filter and once for
					// the subquery.
					db.execSQL(sql.toString(), new Object[] {sqlExceptUserIdTemp, sqlUserIdTemp});
					
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
            if (context != null) {
                String errorCode = ErrorCodes.code04+ (ErrorCodes.codeBase1 + 20);
                LogTracker.getInstance().logError(context,new ErrorInfo("Service", 
                		errorCode, null), null, e);
            }
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Trim old bookmarks
	 */
	private synchronized void trimOldBookmarks() {
		Cursor cursor = null;
        String query = "select * from systembookmark";
        if (db == null || !db.isOpen()) {
            return;
        }
		try {
			cursor = db.rawQuery(query, null);
	        // Deletes rows older than the 30th-newest update_order. For example, with 32 rows of
	        // distinct values the 2 oldest go. Rows tied with the 30th value are kept, so more
	        // than 30 can remain.
	        if(cursor != null && cursor.getCount() > maxBookmarks) {
				StringBuilder sql = new StringBuilder();
				sql.append("delete from ").append("systembookmark")
					.append(" where ").append("update_order")
					.append(" < (select min(") .append("update_order")
					.append(") from (select ").append("update_order")
					.append(" from ").append("systembookmark")
					.append(" order by update_order desc limit ")
					.append(maxBookmarks).append(")")
					.append(")");
					db.execSQL(sql.toString());
	        }
		} catch(Exception e) {
			e.printStackTrace();
            if (context != null) {
                String errorCode = ErrorCodes.code04+ (ErrorCodes.codeBase1 + 21);
                LogTracker.getInstance().logError(context,new ErrorInfo("Service", 
                		errorCode, null), null, e);
            }
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Deletes the rows of every user; replaceAllBookmarks calls it inside its transaction.
	 */
	public synchronized void clearBookmarks() {
		if (db == null || !db.isOpen()) {
            return;
        }
		try {
			db.execSQL ("delete from systembookmark");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void addSystemBookmark(String content_id, String content_name,
            int content_type, String chapter_id, String chapter_name, String smallLogo, String bigLogo,
			int eventBy, String readProgress, String authorName) {
        
		if (db == null || !db.isOpen()) {
            return;
        }

		// Bumps contentVersion only when it matches refreshVersion, so repeated saves between two
		// refreshes raise it by one in total.
		if (RecentlyReadMoreActivity.refreshVersion == RecentlyReadMoreActivity.contentVersion) {
			RecentlyReadMoreActivity.contentVersion++;
		}
		 
	    // The time is recorded in a zero-padded fixed-width format, so the text sorts in time
	    // order.
	    String current_date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date());

		String[] conditions ={content_id};
		Cursor cursor = null;
		try {
			String  query = "select * from systembookmark"
	        		+ " where content_id=?";
			
			cursor = db.rawQuery(query,conditions);
			String whereArg[] = {content_id};
			if(cursor != null) {
			    // Any existing row for this content_id takes the update branch, whoever owns it;
			    // only a new content_id is inserted.
			    if(false == (cursor.getCount() > 0)) {
			    	ContentValues contentValues  = new ContentValues();
			    	contentValues.clear();
					if(chapter_id != null) {
						contentValues.put ("chapter_id", chapter_id);
					}
					if(chapter_name != null) {
						contentValues.put ("chapter_name", chapter_name);
					}
					if(content_name != null) {
						contentValues.put ("content_name", content_name);
					}
					contentValues.put ("content_id", content_id);
					contentValues.put ("content_type", content_type);
					contentValues.put ("position", eventBy);
					contentValues.put ("small_logo", smallLogo);
					contentValues.put ("big_logo", bigLogo);
					contentValues.put ("update_order", current_date);
					contentValues.put ("is_update", 0);
					contentValues.put ("read_progress", readProgress);
					contentValues.put ("add_to_bookshelf", 1);
					contentValues.put ("author_name", authorName);
					String userId = LoginModel.getUserId();
					// The guest id is stored as defaultUserId, so getUserBookmarks and
					// migrateGuestBookmarks can find the row later.
					if ((userId != null) && loggedOutUserId.equals(userId)) {
						userId = defaultUserId;
					}
					contentValues.put ("user", userId);
					db.insert("systembookmark", null,contentValues);
	            }
	            else {
					// ContentValues binds its values, so names are stored as given without escaping.
					ContentValues contentValues  = new ContentValues();
					// In the update branch, null values and blank logos do not overwrite stored
					// data. The owner, content_type and content_id are never changed.
					if (chapter_id != null) {
						contentValues.put ("chapter_id", chapter_id);
					}
					if (chapter_name != null) {
						contentValues.put ("chapter_name", chapter_name);
					}
					if (content_name != null) {
						contentValues.put ("content_name", content_name);
					}
					contentValues.put ("position", eventBy);
					contentValues.put ("update_order", current_date);
					contentValues.put ("is_update", 0);
					if (readProgress != null) {
						contentValues.put ("read_progress", readProgress);
					}
					contentValues.put ("add_to_bookshelf", 1);
					if (authorName != null) {
						contentValues.put ("author_name", authorName);
					}
					if (smallLogo != null && smallLogo.trim().length() != 0) {
						contentValues.put ("small_logo", smallLogo);
					}
					if (bigLogo != null && bigLogo.trim().length() != 0) {
						contentValues.put ("big_logo", bigLogo);
					}
					String tableName = "systembookmark";
					// The update applies to every row with this content_id.
					db.update(tableName, contentValues, "content_id = ?", whereArg);
			    }
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Only the age trim runs here, unlike insertBookmark, which runs both trims.
		trimOldBookmarks();
	}

	public synchronized void removeSystemBookmark(String in_contentID) {
		// A null id returns before the delete, because binding a null argument would fail.
		if (db == null || !db.isOpen() || in_contentID == null) {
			return;
		}
		String args[] = {in_contentID};
		try {
			db.execSQL("delete from systembookmark"
					+ " where content_id=?", args);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void moveBookmarkToFolder(String in_contentID, String newFolder) {
		if (db == null || !db.isOpen()) {
			return;
		}
		String args[] = {in_contentID};
		ContentValues contentValues  = new ContentValues();
		// Only folder_id changes, on every row with the given content_id.
		contentValues.put("folder_id", newFolder);
		try {
			db.update("systembookmark", contentValues,
					"content_id=?", args);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/***************************************************
	 ***** End System bookmark common methods **********
	 ***************************************************/

	public void removeBookmark(String contentId) {
		// Unsynchronized pass-through; the locking happens in removeSystemBookmark.
		removeSystemBookmark(contentId);
	}

	public void saveBookmark(String contentId, String contentName, int contentType, String chapterId,
			String chapterName, String smallLogo, String bigLogo, int position, String readProgress,
			String authorName) {
		// position is passed as the eventBy argument, which is stored in the position column.
		addSystemBookmark(contentId, contentName, contentType, chapterId, chapterName, smallLogo, bigLogo,
				position, readProgress, authorName);
	}
}
