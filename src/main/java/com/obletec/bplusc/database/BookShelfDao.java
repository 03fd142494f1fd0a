/*
 * Reads and writes the "download" and "fascicle" tables through the inherited database and
 * context, and turns download rows into DownloadTask objects by fixed column position. Callers
 * reach one shared instance through getInstance, and every instance method is synchronized on it,
 * so calls are serialized. Each method checks that the database is open before it does any work.
 * If it is not, the method returns an empty collection, false, zero or null. Database exceptions
 * are mostly caught, printed and, when a context exists, logged through LogTracker with a
 * per-method error code, so callers see a neutral result instead of an exception.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.PinyinHelper;
import com.obletec.bplusc.util.ReaderExtras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Database access for the book shelf's "download" and "fascicle" tables
 */
public class BookShelfDao extends BaseDatabase {
	
	private final String TAG = "BookShelfDAO";
	
	/**
	 * Package-private, so code outside this package gets its instance from getInstance rather than
	 * constructing one.
	 */
	BookShelfDao() {
		
	}
	
	/**
	 * Returns InstanceHolder.INSTANCE; all callers share that object and therefore the lock held
	 * by its synchronized methods.
	 */
	public static BookShelfDao getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Queries every column (null projection) with the caller's selection and sort order, so the
	 * positional getters below depend on the table's column order. Returns an empty list when the
	 * database is closed, and returns the rows mapped so far if an exception occurs.
	 */
	public synchronized List queryDownloads(String selection,
			String[] selectionArgs, String sortOrder) {
		List downloads = new ArrayList();

		Cursor c = null;
		try {
			// The open check sits inside the try, so the finally block still runs; the cursor is
			// null at that point and is not closed.
			if (null == database || !database.isOpen()) {
				return downloads;
			}
			c = database.query("download", null, selection, selectionArgs,
					null, null, sortOrder);
			if (c != null) {
				while (c.moveToNext()) {
					DownloadTask download = new DownloadTask();

					// Column 0 fills both id and priority, so a new task's priority starts equal
					// to its row id.
					download.id = download.priority = c.getInt(0);

					download.path = c.getString(1);
					download.downloadState = c.getInt(2);
					download.name = c.getString(3);
					download.contentId = c.getString(5);
					download.bookId = c.getString(6);
					download.createTime = c.getLong(7);

					download.downloadUrl = c.getString(8);
					download.ownerId = c.getString(9);
					download.progress = c.getInt(10);
					download.localPath = c.getString(11);

					download.status = c.getInt(12);

					download.chapterId = c.getString(13);
					download.groupName = c.getString(14);

					download.sourceUrl = c.getString(16);

					download.sortKey = c.getString(17);
					download.position = c.getInt(18);
					download.resource = c.getString(19);

					download.chapterName = c.getString(20);
					download.totalBytes = c.getLong(21);
					download.cachePath = c.getString(22);
					download.md5 = c.getString(23);

					// Only the stored value 1 counts as true; 0, 2 or NULL (read as 0) all give
					// false, and the same holds for deleted below.
					download.visible = c.getInt(24) == 1;
					download.index = c.getInt(25);
					download.sourceName = c.getString(26);
					download.deleted = c.getInt(28) == 1;
					download.sortIndex = c.getInt(29);

					download.author = (!"".equals(download.sourceUrl)
							&& !"null".equals(download.sourceUrl)
							&& download.sourceUrl != null && download.sourceUrl
							.contains("http://")) ? download.sourceUrl : download.localPath;
					// Every row returned by this query is flagged as listed.
					download.listed = true;

					// A task is added only after all its fields are set, so a row that throws
					// mid-mapping never appears in the result.
					downloads.add(download);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (context != null) {
				// Each method adds its own offset to codeBase (1 here, 2 in queryUniqueDownloads,
				// and so on), so the logged code identifies which operation failed.
				String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 1);
				LogTracker.getInstance().logError(context,
						new ErrorInfo("Service", errorCode,
								null), null, e);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return downloads;
	}

	/**
	 * Judge whether the List contains a book with the given content ID
	 * @param downloads List of downloads to search
	 * @param contentId sought specific book content ID
	 * @return true found in the List, false is not found
	 */
	private synchronized boolean containsContentId(List downloads, String contentId) {
		// A null or empty list, or a null or empty content ID, counts as not found.
		if(downloads == null || downloads.size() == 0 || contentId == null || "".equals(contentId)) {
			return false;
		}
		DownloadTask downloadTask;
		// Linear scan; queryUniqueDownloads calls this once per candidate row, so total work grows
		// with the square of the result size.
		for(int i=0; i<downloads.size(); i++) {
			downloadTask = (DownloadTask) downloads.get(i);
			if(contentId.equals(downloadTask.contentId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Query the downloads; for download types 2, 5 and 6 only the first record of each content ID is kept
	 * @param selection query judgment conditions
	 * @param selectionArgs arguments of the selection
	 * @param sortOrder sort rule
	 * @return the List of downloads
	 */
	public synchronized List queryUniqueDownloads(String selection,
			String[] selectionArgs, String sortOrder) {
		List downloads = new ArrayList();
		Cursor c = null;
		try {
			if (null == database || !database.isOpen()) {
				return downloads;
			}
			c = database.query("download", null, selection, selectionArgs,
					null, null, sortOrder);
			if (c != null) {
				while (c.moveToNext()) {
					DownloadTask download = new DownloadTask();

					// Only the two columns needed for the duplicate test are read first, so
					// skipped rows cost no further column reads.
					download.contentId = c.getString(5);
					download.chapterId = c.getString(13);
					// A row whose chapterId is "2", "5" or "6" is dropped if any earlier kept row,
					// of any type, has the same contentId. Example: rows (A,"2"), (A,"5"), (A,"1")
					// in sort order keep the first and third rows. Rows of other types are never
					// dropped, so the sortOrder decides which record survives.
					if( ("2".equals(download.chapterId) || "5".equals(download.chapterId) || "6".equals(download.chapterId)) 
							&& containsContentId(downloads, download.contentId)) {
						// Skip a second record with the same content ID
						continue;
					}
					
					download.id = download.priority = c.getInt(0);

					download.path = c.getString(1);
					int start = -1;
					int end = -1;
					// Extracts the text between the first "(" and the first ")". Example:
					// "Title(Vol 1).epub" gives start 5 and end 11, so nameInBrackets is "Vol 1".
					// For "a)b(c", end is less than start, so nameInBrackets is left unset.
					start = download.path.indexOf("(");
					end = download.path.indexOf(")");
					if (start != -1 && end != -1 && start < end) {
						download.nameInBrackets = download.path.substring(start + 1, end);
					}
					download.downloadState = c.getInt(2);
					download.name = c.getString(3);

					download.bookId = c.getString(6);
					download.createTime = c.getLong(7);

					download.downloadUrl = c.getString(8);
					
					download.ownerId = c.getString(9);
					download.progress = c.getInt(10);
					download.localPath = c.getString(11);

					download.status = c.getInt(12);

					download.groupName = c.getString(14);

					download.sourceUrl = c.getString(16);

					download.sortKey = c.getString(17);
					download.position = c.getInt(18);
					download.resource = c.getString(19);

					download.chapterName = c.getString(20);
					download.totalBytes = c.getLong(21);
					download.cachePath = c.getString(22);
					download.md5 = c.getString(23);
					download.visible = c.getInt(24) == 1;
					download.index = c.getInt(25);
					download.sourceName = c.getString(26);
					// Unlike queryDownloads, this method also fills category from column 27.
					download.category = c.getString(27);
					download.deleted = c.getInt(28) == 1;
					download.sortIndex = c.getInt(29);
					download.author = (!"".equals(download.sourceUrl)
							&& !"null".equals(download.sourceUrl)
							&& download.sourceUrl != null && download.sourceUrl
							.contains("http://")) ? download.sourceUrl : download.localPath;
					download.listed = true;

					downloads.add(download);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (context != null) {
				String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 2);
				LogTracker.getInstance().logError(context,
						new ErrorInfo("Service", errorCode,
								null), null, e);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return downloads;
	}

	/**
	 * Updates download records. Returns the number of updated rows, or 0 if the
	 * database is not open or the update failed; errors are reported, not thrown.
	 **/
	public synchronized int updateDownload(ContentValues values,
			String where, String[] selectionArgs) {
		int updated = 0;
		// A closed database yields 0, the same value as an update that matched no rows, so callers
		// cannot tell these cases apart.
		if (null == database || !database.isOpen()) {
			return updated;
		}
		try {
			// SQLiteDatabase.update returns the number of rows changed; an exception leaves the
			// result at 0.
			updated = database.update("download", values, where,
					selectionArgs);

		} catch (Exception e) {
			e.printStackTrace();
			if (context != null) {
				String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 3);
				LogTracker.getInstance().logError(context,
						new ErrorInfo("Service", errorCode,
								null), null, e);
			}
		}
		return updated;
	}

	/**
	 * Reports whether at least one download row matches the selection; a closed database or a
	 * query error gives false.
	 */
	public synchronized boolean hasDownload(String selection,
			String[] selectionArgs) {
		if (null == database || !database.isOpen()) {
			return false;
		}
		boolean hasDownload = false;

		Cursor c = null;
		try {
			c = database.query("download", ReaderExtras.columnNames, selection,
					selectionArgs, null, null, null);

			// Only the row count is used, so the projected columns matter only in that they must
			// exist.
			if (c != null && c.getCount() > 0) {
				hasDownload = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (context != null) {
				String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 4);
				LogTracker.getInstance().logError(context,
						new ErrorInfo("Service", errorCode,
								null), null, e);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return hasDownload;
	}
	
	/**
	 * Builds a map from each matching row's path to true, which callers can use as a set for
	 * membership tests.
	 */
	public synchronized HashMap getDownloadPaths(String selection, String[] selectionArgs) {
		HashMap downLoadMap = new HashMap();
		String[] columns = {"path"};

		Cursor c = null;
		try {
			if (null == database || !database.isOpen()) {
				return downLoadMap;
			}
			c = database.query("download", columns, selection, selectionArgs, null,
					null, null);
			while (c != null && c.moveToNext()) {
				// Duplicate paths collapse into one key, and a NULL path becomes a null key, which
				// HashMap accepts.
				downLoadMap.put(c.getString(c.getColumnIndex("path")), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (context != null) {
				String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 5);
				LogTracker.getInstance().logError(context,
						new ErrorInfo("Service", errorCode,
								null), null, e);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return downLoadMap;
	}

	/**
	 * Fills the initial column for every download row that lacks one, using PinyinHelper on the
	 * row's second projected column.
	 */
	public synchronized void fillInitials() {
		if (null == database || !database.isOpen()) {
			return;
		}
		Cursor c = null;
		try {
			// Rows that already have a non-empty initial are excluded, so repeated calls only
			// process rows that are still unfilled.
			c = database.query("download", ReaderExtras.columnNames,
					"initial IS NULL or initial=''", null, null, null, null);

			if (c != null) {
				while (c.moveToNext()) {
					ContentValues values = new ContentValues();
					// The first projected column is used as the _id in the update's where clause,
					// so the layout of ReaderExtras.columnNames must keep that id first.
					String id = c.getString(0);
					values.put("initial", PinyinHelper.getInstance()
							.getInitial(c.getString(1)));
					// The nested call is synchronized on the same instance, and Java monitors are
					// reentrant, so it does not block. A failing row is logged inside
					// updateDownload and the loop continues.
					updateDownload(values, "_id=" + id, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (context != null) {
				String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 6);
				LogTracker.getInstance().logError(context,
						new ErrorInfo("Service", errorCode,
								null), null, e);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
     * Delete the download records matching the where clause
     * 
     * @param where
     * @param whereArgs
     */
    public synchronized void deleteDownloads(String where, String[] whereArgs) {
		if (null == database || !database.isOpen()) {
			return;
		}
		try {
			// A null where clause makes SQLiteDatabase.delete remove every row in the table.
			database.delete("download", where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			if (context != null) {
				String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 7);
				LogTracker.getInstance().logError(context,
						new ErrorInfo("Service", errorCode,
								null), null, e);
			}
		}
    }

    /**
     * Delete the fascicle records matching the where clause
     * 
     * @param where
     * @param whereArgs
     */
    public synchronized void deleteFascicles(String where, String[] whereArgs) {
        if (null == database || !database.isOpen()) {
            return;
        }
        try {
            // As with downloads, a null where clause clears the whole fascicle table.
            database.delete("fascicle", where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null) {
                String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 12);
                LogTracker.getInstance().logError(
                        context,
                        new ErrorInfo("Service", errorCode,
                                null), null, e);
            }
        }
    }

    /**
     * According to content ID to query all fascicle paths
     * 
     * @param contentId
     *            content ID
     * @return the paths List
     */
    public synchronized List getFasciclePaths(String contentId) {
        // The content ID is bound as a parameter rather than concatenated, so the statement text
        // is the same for every call.
        StringBuilder sql = new StringBuilder("select ");
        sql.append("path");
        sql.append(" from ");
        sql.append("fascicle");
        sql.append(" where ");
        sql.append("content_id");
        sql.append(" = ?");
		if (null == database || !database.isOpen()) {
			return new ArrayList();
		}
        // Returns one path per fascicle row with this content ID; the list is empty for a closed
        // database, a null ID or an error.
        List paths = new ArrayList();
        Cursor c = null;
        try {
            // a null content ID matches no rows
            if (contentId != null) {
                c = database.rawQuery(sql.toString(), new String[] { contentId });
            }
            if (c != null) {
                while (c.moveToNext()) {
                    paths.add(c.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null) {
                String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 14);
                LogTracker.getInstance().logError(
                        context,
                        new ErrorInfo("Service", errorCode,
                                null), null, e);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return paths;
    }

    /**
     * Obtain the bookmark ID stored for a content ID
     * 
     * @param contentId
     *            content ID
     * @return the bookmark ID of the last matching record, or null
     */
    public synchronized String getBookMarkId(String contentId) {
		if (null == database || !database.isOpen()) {
			return null;
		}
        StringBuilder sql = new StringBuilder("select ");
        sql.append("book_mark_id");
        sql.append(" from ");
        sql.append("download");
        sql.append(" where ");
        sql.append("content_id");
        sql.append(" = ?");
        String bookMarkId = null;
        Cursor c = null;
        try {
            // a null content ID matches no rows
            if (contentId != null) {
                c = database.rawQuery(sql.toString(), new String[] { contentId });
            }
            if (c != null) {
                // Each row overwrites the previous value, so the result comes from the last row.
                // With no ORDER BY, SQLite decides which row that is.
                while (c.moveToNext()) {
                    bookMarkId = c.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null) {
                String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 9);
                LogTracker.getInstance().logError(
                        context,
                        new ErrorInfo("Service", errorCode,
                                null), null, e);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bookMarkId;
    }

    /**
     * Set the bookmark ID of the download records with the given content ID
     * 
     * @param contentId
     *            content ID
     * @param bookMarkId
     *            bookmark ID
     */
    public synchronized void setBookMarkId(String contentId, String bookMarkId) {
		if (null == database || !database.isOpen()) {
			return;
		}
        // The existence check and the update run in one transaction, so another writer on this
        // connection cannot slip between them.
        database.beginTransaction();
        Cursor c = null;
        try {
            c = database.rawQuery("select * from download where content_id=?",
                    new String[] { contentId });
            // If no row has this content ID, nothing is written, yet the transaction is still
            // marked successful.
            if (c != null && c.getCount() > 0) {
                StringBuilder sql = new StringBuilder("content_id");
                sql.append("=?");
                String[] whereArgs = new String[] { contentId };
                ContentValues values = new ContentValues();
                values.put("book_mark_id", bookMarkId);
                database.update("download", values, sql.toString(), whereArgs);
            }
            // Reached only when no exception occurred; endTransaction then commits. Otherwise
            // endTransaction rolls back any update.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null) {
                String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 10);
                LogTracker.getInstance().logError(context,
                		new ErrorInfo("Service", errorCode,
                                null), null, e);
            }
        } finally {
            if (c != null) {
                c.close();
            }
            // Runs after the cursor is closed, and runs even when logging the error fails.
            database.endTransaction();
        }
    }

    /**
     * Returns the first row matching the where clause as a DownloadTask. It returns null when the
     * database is closed, no row matches, or the query itself fails.
     */
    public synchronized DownloadTask getDownload(String where,
            String[] whereArgs) {
		if (null == database || !database.isOpen()) {
			return null;
		}
        DownloadTask download = null;

        Cursor c = null;
        try {
            c = database.query("download", null, where,
                    whereArgs, null, null, null);

            // moveToNext is called once, so any further matching rows are ignored.
            if (c != null && c.moveToNext()) {
            	download = new DownloadTask();
            	download.id = download.priority = c.getInt(0);
            	download.path = c.getString(1);
            	download.downloadState = c.getInt(2);
            	download.name = c.getString(3);
            	download.contentId = c.getString(5);
            	download.bookId = c.getString(6);
            	download.createTime = c.getLong(7);
            	download.downloadUrl = c.getString(8);
            	download.ownerId = c.getString(9);
            	download.progress = c.getInt(10);
            	download.localPath = c.getString(11);
            	download.status = c.getInt(12);
            	download.chapterId = c.getString(13);
            	download.groupName = c.getString(14);
            	download.sourceUrl = c.getString(16);
            	download.sortKey = c.getString(17);
            	download.position = c.getInt(18);
            	download.resource = c.getString(19);
            	download.chapterName = c.getString(20);
            	download.totalBytes = c.getLong(21);
            	download.cachePath = c.getString(22);
            	download.md5 = c.getString(23);
            	download.visible = c.getInt(24) == 1;
            	download.index = c.getInt(25);
            	download.sourceName = c.getString(26);
            	download.category = c.getString(27);
            	download.deleted = c.getInt(28) == 1;
            	download.sortIndex = c.getInt(29);
            	
                download.author = (!"".equals(download.sourceUrl)
                        && !"null".equals(download.sourceUrl)
                        && download.sourceUrl != null && download.sourceUrl
                        .contains("http://")) ? download.sourceUrl : download.localPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null) {
                String errorCode = ErrorCodes.codePrefix + (ErrorCodes.codeBase + 11);
                LogTracker.getInstance().logError(
                        context,
                        new ErrorInfo("Service", errorCode,
                                null), null, e);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // If an exception happens after the first row was found, the partly filled task is
        // returned rather than null.
        return download;
    }
}
