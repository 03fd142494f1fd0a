/*
 * Singleton that links the shelf screens to their local tables. Download records go through
 * BookShelfDao, user bookmarks through BookmarkDao, bookshelf entries through BookmarkShelfDao,
 * download state through DownloadDAO and folders through FolderDatabase. Queries build where
 * clauses and sort orders as strings with bound arguments, and several convert bookmark rows into
 * DownloadTask objects whose fields are reused to carry bookmark data. The progress writes in
 * saveReadProgress and the two merges only match rows whose type equals the finished-download
 * state. mergeBookMark reconciles the bookmark tables with finished downloads, and release drops
 * the DAOs and the singleton so the next getInstance builds a new object.
 */
package com.obletec.bplusc.bookshelf;

import android.content.ContentValues;
import android.content.Context;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.cache.FileHelper;
import com.obletec.bplusc.database.BookShelfDao;
import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.FolderDatabase;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.BookmarkList;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.database.model.FolderRecord;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.PinyinHelper;
import com.obletec.bplusc.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Obtain it through getInstance; every caller shares one object until release.
 */
public class OfflineUtil {
	private final String tag = "OfflineUtil";
	private static OfflineUtil instance;
	/**
	 * BookShelfDao singleton; most download-record queries, updates and deletes in this class go
	 * through it.
	 */
	private BookShelfDao bookmarkDb;
	/**
	 * BookmarkDao singleton behind the user-bookmark reads, bookmark folder moves and clearing;
	 * queryDownloaded returns null once release has set it to null.
	 */
	private BookmarkDao downloadDb;
	/**
	 * BookmarkShelfDao singleton for the bookshelf entries read by queryBookshelf and
	 * syncBookmarks and deleted by removeBookshelf.
	 */
	private BookmarkShelfDao bookshelfDb;
	private DownloadDAO fileDb;
	private FolderDatabase folderDb;
	/**
	 * Ordinal of DOWNLOAD_FINISH compared with the type column, so the progress, merge and
	 * chapter-record queries only match finished downloads; some clauses append it inline and
	 * others bind it as a string argument.
	 */
	private int finishStatus = DownloadState.DOWNLOAD_FINISH.ordinal();

	/**
	 * Fetches each DAO singleton once; the object keeps these references until release.
	 */
	private OfflineUtil(Context aContext) {
		bookmarkDb = BookShelfDao.getInstance();
		downloadDb = BookmarkDao.getInstance();
		bookshelfDb = BookmarkShelfDao.getInstance();
		fileDb = DownloadDAO.getInstance();
		folderDb = FolderDatabase.getInstance();
		PreferenceStore.init(ErrorMessages.getContext());
	}

	/**
	 * A null context falls back to the current activity. Only the first call's context reaches the
	 * constructor, and later calls return the existing instance whatever they pass.
	 */
	public static OfflineUtil getInstance(Context aContext) {
		if (aContext == null) {
			aContext = CMActivity.getCurrentActivity();
		}
		if (instance == null) {
			instance = new OfflineUtil(aContext);
		}
		return instance;
	}

	/**
	 * Drops bookmarkDb, calls init on the BookmarkDao before dropping it, and clears the
	 * singleton, so the next getInstance creates an object with freshly fetched DAOs.
	 */
	protected void release() {
		if (bookmarkDb != null) {
			bookmarkDb = null;
		}

		downloadDb.init();
		downloadDb = null;

		instance = null;
	}

	/**
	 * Maps a sort code to an ORDER BY string: 1 gives update_order DESC then _id DESC, 2 sorts
	 * type, content_type and initial ascending, 3 sorts type and initial ascending, and 4 gives
	 * download_time DESC then _id DESC. Any other code yields an empty string. For example, 3
	 * produces "type ASC ,initial ASC ".
	 */
	private String buildOrderClause(int sortType) {
		StringBuilder orderBy = new StringBuilder("");
		switch (sortType) {
			case 2:
				orderBy.append("type").append(" ASC ,").append("content_type")
						.append(" ASC ,").append("initial").append(" ASC ");
				break;
			case 3:
				orderBy.append("type").append(" ASC ,").append("initial")
						.append(" ASC ");
				break;
			case 1:
				orderBy.append("update_order").append(" DESC ,").append("_id")
						.append(" DESC ");
				break;
			case 4:
				orderBy.append("download_time").append(" DESC ,").append("_id")
						.append(" DESC ");
				break;
		}
		return orderBy.toString();
	}

	/**
	 * Lists download records whose content_type is not "7" through queryUniqueDownloads, ordered
	 * by buildOrderClause(numType).
	 */
	public List queryBooks(int numType) {
		StringBuilder where = new StringBuilder("");
		where.append("content_type").append(" <> ").append("?");

		String sortOrder = buildOrderClause(numType);

		return bookmarkDb.queryUniqueDownloads(where.toString(),
				new String[] { "7" }, sortOrder);
	}

	/**
	 * The task's chapterId holds the content type and its contentId holds the content id, which
	 * are the same fields queryDownloaded and queryBookshelf fill from a bookmark; the arguments
	 * are bound in clause order, content id first and then type.
	 */
	public List queryBookmarks(DownloadTask task, int numType) {
		StringBuilder where = new StringBuilder("");
		String contentType = task.chapterId;
		String groupName = task.contentId;
		where.append("content_id").append(" = ? and ").append("content_type")
				.append(" = ? ");

		String sortOrder = buildOrderClause(numType);

		return bookmarkDb.queryDownloads(where.toString(), new String[] {
				groupName, contentType }, sortOrder);
	}

	public void removeDownload(String bookId) {
		downloadDb.removeBookmark(bookId);
	}
	
	public void removeBookshelf(String bookId) {
		bookshelfDb.deleteByContentId(bookId);
	}

	/**
	 * Writes the current reading position onto a book's finished download rows. Every write stamps
	 * update_order with the current time and resets is_update to 0. Content types other than 1, 2,
	 * 3, 5 and 6 update nothing.
	 */
	public void saveReadProgress(int contentType, String bookId,
			String chapterId, String chapterName, int page, String readProgress) {
		// A null or blank bookId returns before any database access.
		if (bookId == null || bookId.trim().length() == 0) {
			return;
		}
		// Save last read page and time to database
		ContentValues progressValues = new ContentValues();
		progressValues.put("page", Integer.valueOf(page));
		progressValues.put("update_order", Long.valueOf(System
				.currentTimeMillis()));
		progressValues.put("read_progress", readProgress);
		progressValues.put("chapter_name", chapterName);
		progressValues.put("is_update", Integer.valueOf(0));
		StringBuilder where = new StringBuilder("");
		switch (contentType) {
			// Type 1 needs a chapter id and stores it in chapter_id, but it matches the row by
			// content id alone.
			case 1:
				if (chapterId != null) {
					progressValues.put("chapter_id", chapterId);
					where.append("content_id").append("=?")
							.append(" and ").append("type").append("=").append(
									finishStatus);
					where.append(" and ").append("content_type").append(
							" = ").append(contentType);
					bookmarkDb.updateDownload(progressValues,
							where.toString(), new String[] { bookId });
				}
				break;
			// Type 3 matches by content id only and leaves chapter_id unchanged, even when a
			// chapter id is passed.
			case 3:
				where.append("content_id").append("=?")
						.append(" and ").append("type").append("=").append(
								finishStatus);
				where.append(" and ").append("content_type").append(" = ")
						.append(contentType);
				bookmarkDb.updateDownload(progressValues, where.toString(), new String[] { bookId });
				break;
			// Types 2 and 6 match the exact chapter row, so a null chapter id skips the update;
			// chapter_id is not rewritten because it is part of the match.
			case 2:
			case 6:
				if (chapterId != null) {
					where.append("content_id").append("=?")
							.append(" and ").append("chapter_id").append("=?")
							.append(" and ").append("type").append("=").append(
							finishStatus);
					where.append(" and ").append("content_type").append(" = ").append(contentType);
					bookmarkDb.updateDownload(progressValues, where.toString(),
							new String[] { bookId, chapterId });
				}
				break;
			case 5:
				where.append("content_id").append("=?").append(
						" and ").append("chapter_id").append("=?")
						.append(" and ").append("type").append("=").append(finishStatus);
				where.append(" and ").append("content_type").append(" = ").append(contentType);
				// String.valueOf turns a null chapter id into the literal "null", so type 5 still
				// runs the update.
				bookmarkDb.updateDownload(progressValues, where.toString(),
						new String[] { bookId, String.valueOf(chapterId) });
				break;
		}
	}

	/**
	 * Full removal, in this order: the record's file and row, then every fascicle file and row
	 * sharing its content id, then the cached file chosen by content type. The DownloadTask's
	 * priority field is used as the row _id.
	 */
	public void removeEntry(DownloadTask entry) {
		removeFileAndRecord(entry, true);
		removeByContentId(entry);
		deleteCachedFile(entry);
	}

	/**
	 * Removes only the row whose _id equals entry.priority, deleting its downloaded file first
	 * when removeFile is true; fascicles and the cache are kept.
	 */
	public void removeEntry(DownloadTask entry, boolean removeFile) {
		removeFileAndRecord(entry, removeFile);
	}

	private void removeFileAndRecord(DownloadTask entry, boolean removeFile) {
		if (removeFile) {
			AccountManager.deleteFile(entry.downloadUrl);
		}
		// The _id is concatenated into the clause rather than bound, so no where arguments are
		// passed.
		String where = "_id=" + entry.priority;
		bookmarkDb.deleteDownloads(where, null);
	}

	private void removeByContentId(DownloadTask entry) {
		// delete every file by every record.
		List<String> filePaths = bookmarkDb.getFasciclePaths(entry.contentId);
		// A null or empty path list skips file deletion, but the rows for the content id are still
		// deleted below.
		if (filePaths != null && filePaths.size() > 0) {
			int dataSize = filePaths.size();
			String path;
			for (int i = 0; i < dataSize; i++) {
				path = filePaths.get(i);
				AccountManager.deleteFile(path);
			}
		}
		// delete by content id.
		String where = "content_id=?";
		bookmarkDb.deleteFascicles(where, new String[] { entry.contentId });
	}

	private void deleteCachedFile(DownloadTask entry) {
		// remove cached file name.
		int chapterType = StringUtils.getTypeCode(entry.chapterId);
		String cacheFileName = null;
		// Types 1 and 3 are cached under the content id and types 2 and 6 under groupName; any
		// other type has no cache name, so no file is removed.
		switch (chapterType) {
			case 1:
			case 3:
				cacheFileName = entry.contentId;
				break;
			case 2:
			case 6:
				cacheFileName = entry.groupName;
				break;
		}
		if (cacheFileName != null) {
			FileHelper.removeFile(cacheFileName);
		}
	}

	/**
	 * Converts BookmarkDao user bookmarks into DownloadTask objects so they can appear in the
	 * shelf lists alongside downloads. It returns null after release has cleared the DAO, and an
	 * empty list when there are no bookmarks.
	 */
	public List queryDownloaded() {
		List arrayList = null;
		if (downloadDb != null) {
			arrayList = new ArrayList();
			BookmarkList userBookmarks = downloadDb.getUserBookmarks();
			if (userBookmarks != null && userBookmarks.size() > 0) {
				for (int i = 0; i < userBookmarks.size(); i++) {
					BookmarkEntry entry = userBookmarks.get(i);
					DownloadTask task = new DownloadTask();
					// Priority 1 marks a task built from a user bookmark; queryBookshelf uses 2.
					task.priority = 1;
					task.localPath = entry.bookId;
					// The content type goes into chapterId and the chapter id into groupName,
					// which is the layout that queryBookmarks, deleteCachedFile and
					// queryChapterRecord read back.
					task.chapterId = String.valueOf(entry.contentType);
					task.bookId = entry.bookId;
					task.contentId = entry.contentId;
					task.groupName = String.valueOf(entry.chapter.chapterId);
					task.position = entry.chapter.page;
					task.sortKey = entry.chapter.chapterName;
					task.author = entry.author;
					task.coverUrl = entry.coverUrl;
					// paused is set so that LocalSearchGridViewAdapter.getView draws these tasks
					// instead of blanking the cell.
					task.paused = true;
					arrayList.add(task);
				}
			}
		}
		return arrayList;
	}

	public void clearBookmarks() {
		bookmarkDb.fillInitials();
	}

	/**
	 * Copies the reading position of recent bookmarks onto the matching
	 * finished downloads.
	 */
	public void mergeDownloadBookmarks() {
		// Each bookmark is matched by a clause chosen from its content type, and the same clause
		// and arguments are reused for the update, so only the rows just checked are written.
		BookmarkList downloadBookmarks = downloadDb.getRecentBookmarks();
		int dataSize = downloadBookmarks.size();
		for (int i = 0; i < dataSize; i++) {
			BookmarkEntry entry = downloadBookmarks.get(i);
			StringBuilder where = new StringBuilder("");
			String[] whereArgs = null;
			// Type 1 also requires a path containing "meb", type 3 matches the content id alone,
			// and every other type must match the chapter id as well.
			if (entry.contentType.equalsIgnoreCase("1")) {
				where.append("type").append("=? and ").append("content_id")
						.append("=? and path like '%meb%'");
				whereArgs = new String[] { String.valueOf(finishStatus),
						entry.contentId };
			} else if (entry.contentType.equals("3")) {
				where.append("type").append("=? and ").append("content_id").append("=?");
				whereArgs = new String[] { String.valueOf(finishStatus), entry.contentId };
			} else {
				where.append("type").append("=? and ").append("content_id").append("=? and ").append("chapter_id").append("=?");
				whereArgs = new String[] { String.valueOf(finishStatus), entry.contentId, String.valueOf(entry.chapter.chapterId) };
			}
			boolean result = bookmarkDb.hasDownload(where.toString(),
					whereArgs);
			if (result) {
				ContentValues values = new ContentValues();
				values.put("chapter_id", entry.chapter.chapterId);
				values.put("chapter_name", entry.chapter.chapterName);
				values.put("page", Integer.valueOf(entry.chapter.page));
				// update_order takes the bookmark's own update time as parsed by DateFormatUtil,
				// not the current time.
				values.put("update_order", Long.valueOf(DateFormatUtil
						.parseDateTime(entry.chapter.updateTime)));
				// A null read progress is left out, so the row keeps its stored value.
				if (entry.readProgress != null) {
					values.put("read_progress", entry.readProgress);
				}
				values.put("is_update", Integer.valueOf(entry.isUpdate));
				bookmarkDb.updateDownload(values, where.toString(), whereArgs);
			}
		}
	}

	/**
	 * Records a reading position on the download row whose path equals bookId, writing path back
	 * with the same value; page is stored as the string passed in.
	 */
	public void saveRecentRead(String bookId, String chapterId, String chapterName,
			String page, String readProgress) {
		String where = "path=?";
		ContentValues values = new ContentValues();
		values.put("path", bookId);
		values.put("chapter_id", chapterId);
		values.put("chapter_name", chapterName);
		values.put("page", page);
		values.put("update_order", Long.valueOf(System.currentTimeMillis()));
		values.put("read_progress", readProgress);
		bookmarkDb.updateDownload(values, where, new String[] { bookId });
		// contentVersion is bumped only while it equals refreshVersion, so repeated saves between
		// refreshes advance it once: with both at 3, the first save makes it 4 and later saves
		// leave it at 4.
		if (RecentlyReadMoreActivity.refreshVersion == RecentlyReadMoreActivity.contentVersion) {
			RecentlyReadMoreActivity.contentVersion++;
		}
	}

	public HashMap queryDocuments() {
		HashMap fileMap = new HashMap();
		// Matches rows whose content_type is one of the listed document extensions; the map
		// created above is replaced by the DAO result.
		String where = "content_type in ('txt','epub','umd','pdf','doc','docx','ppt','pptx','xls','xlsx')";
		fileMap = bookmarkDb.getDownloadPaths(where, null);
		return fileMap;
	}

	public int getFileState(DownloadTask task) {
		return fileDb.updateDownload(task);
	}

	public int getRecordState(DownloadTask task){
		return fileDb.updateDownloadType(task);
	}

	/**
	 * Builds DownloadTask objects with priority 2 from the recent bookshelf entries. It uses the
	 * same layout as queryDownloaded and adds reading progress, bookmark id, update flag, tags and
	 * the steal flag. queryBookshelfByFolder repeats this mapping field for field, so a change to
	 * one belongs in the other.
	 */
	public List queryBookshelf() {
		ArrayList arrayList = new ArrayList();
		BookmarkList userBookmarks = bookshelfDb.getRecentBooks();
		if (userBookmarks != null && userBookmarks.size() > 0) {
			for (int i = 0; i < userBookmarks.size(); i++) {
				BookmarkEntry entry = userBookmarks.get(i);
				DownloadTask task = new DownloadTask();
				task.priority = 2;
				task.localPath = entry.bookId;
				task.chapterId = String.valueOf(entry.contentType);
				task.bookId = entry.bookId;
				task.contentId = entry.contentId;
				task.groupName = String.valueOf(entry.chapter.chapterId);
				task.position = entry.chapter.page;
				task.sourceName = entry.chapter.bookmarkId;
				task.sortKey = entry.chapter.chapterName;
				task.author = entry.author;
				task.coverUrl = entry.coverUrl;
				task.readProgress = entry.readProgress;
				task.index = entry.isUpdate;
				// totalBytes and createTime both carry the entry's update time in milliseconds, or
				// 0 when that time cannot be parsed.
				task.totalBytes = parseTime(entry.chapter.updateTime);
				task.createTime = task.totalBytes;
				// chapterName carries the initial that PinyinHelper derives from the bookId.
				task.chapterName = PinyinHelper.getInstance().getInitial(entry.bookId);
				task.category = entry.category;
				task.summary = entry.summary;
				task.paused = true;
				task.sortIndex = entry.chapter.isSteal;
				task.tags = String.valueOf(entry.chapter.tags);
				arrayList.add(task);
			}
		}
		return arrayList;
	}

	/**
	 * Parses "yyyy/MM/dd HH:mm:ss" text into epoch milliseconds; a null, empty or differently
	 * formatted string is caught and gives 0.
	 */
	private long parseTime(String strTime) {
		long time = 0;
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
		try {
			time = sdf.parse(strTime).getTime();
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Copies bookshelf bookmarks onto matching finished downloads and removes
	 * the bookshelf record once it is covered by a download.
	 */
	public void syncBookmarks() {
		BookmarkList bookShelfBookmarks = bookshelfDb.getRecentBooks();
		int dataSize = bookShelfBookmarks.size();
		for (int i = 0; i < dataSize; i++) {
			BookmarkEntry entry = bookShelfBookmarks.get(i);
			StringBuilder where = new StringBuilder("");
			String[] whereArgs = null;
			// Type 1 skips rows whose send_url carries isPreSetBook=1, type 3 matches the content
			// id, and other types must also match the chapter id.
			if ("1".equalsIgnoreCase(entry.contentType)) {
				where.append("type").append("=? and ").append("content_id").append("=? and send_url not like '%isPreSetBook=1%'");
				whereArgs = new String[] { String.valueOf(finishStatus), entry.contentId };
			} else if ("3".equals(entry.contentType)) {
				where.append("type").append("=? and ").append("content_id").append("=?");
				whereArgs = new String[] { String.valueOf(finishStatus), entry.contentId };
			} else {
				where.append("type").append("=? and ").append("content_id").append("=? and ").append("chapter_id").append("=?");
				whereArgs = new String[] { String.valueOf(finishStatus), entry.contentId, String.valueOf(entry.chapter.chapterId) };
			}
			boolean result = bookmarkDb.hasDownload(where.toString(), whereArgs);
			if (result) {
				ContentValues values = new ContentValues();
				values.put("chapter_id", entry.chapter.chapterId);
				values.put("chapter_name", entry.chapter.chapterName);
				values.put("page", Integer.valueOf(entry.chapter.page));
				values.put("update_order", Long.valueOf(DateFormatUtil
						.parseDateTime(entry.chapter.updateTime)));
				// read_progress is written even when null here, whereas mergeDownloadBookmarks
				// leaves a null value out.
				values.put("read_progress", entry.readProgress);
				if (entry.chapter.bookmarkId != null) {
					values.put("book_mark_id", entry.chapter.bookmarkId);
				}
				values.put("is_update", Integer.valueOf(entry.isUpdate));
				values.put("is_steal", Integer.valueOf(entry.chapter.isSteal));
				int updateResult = bookmarkDb.updateDownload(values, where.toString(), whereArgs);
				// The bookshelf entry is deleted only when the update changed at least one row; an
				// update that changes nothing keeps it.
				if (updateResult > 0) {
					removeBookshelf(entry.contentId);
				}			
			} else if (("2".equalsIgnoreCase(entry.contentType) 
					|| ("6").equalsIgnoreCase(entry.contentType) 
					|| ("5").equalsIgnoreCase(entry.contentType))	
					&& fileDb.hasDownload(entry.contentId)) {
				// For types 2, 6 and 5 with no finished row matched, an entry whose content id
				// DownloadDAO already has is removed without copying its position.
				removeBookshelf(entry.contentId);
			}
		}
	}

	/**
	 * Runs syncBookmarks before mergeDownloadBookmarks, so when both match the same download row
	 * the recent-bookmark values written last are kept. The elapsed milliseconds are logged under
	 * perf_time.
	 */
	public void mergeBookMark() {
		Long begin = System.currentTimeMillis();
		Logger.debug(tag, "mergeBookMark");
		syncBookmarks();
		mergeDownloadBookmarks();
		Logger.info("perf_time",
				"<OfflineUtil> mergeBookMark() currentTimeMillis:"
						+ (System.currentTimeMillis() - begin));
	}

	// folder
	// CRUD folders
	public void addFolder(FolderRecord folderRecord) {
		folderDb.insertFolder(folderRecord);
	}

	public List queryFolders() {
		return folderDb.queryAllFolders();
	}

	/**
	 * Matches by folder_id and changes only folder_name.
	 */
	public void renameFolder(FolderRecord item) {
		String folderId = item.folderId;
		ContentValues values = new ContentValues();
		values.put("folder_name", item.folderName);
		String where = "folder_id" + " = ?";
		folderDb.updateFolder(values, where, new String[] { folderId });
	}

	public void removeFolder(FolderRecord item) {
		// Delegates to FolderDatabase.updateFolderDate, while removeFolderById deletes the row.
		folderDb.updateFolderDate(item);
	}

	public void removeFolderById(String folderId) {
		String where = "folder_id" + " = ?";
		folderDb.deleteFolder(where, new String[] { folderId });
	}

	public void moveDownload(String contentId, String folderId) {
		downloadDb.moveBookmarkToFolder(contentId, folderId);
	}

	public void moveBookshelf(String contentId, String folderId) {
		bookshelfDb.updateFolderId(contentId, folderId);
	}

	/**
	 * Moves every download row with this content id into the folder, whatever its type.
	 */
	public void moveToFolder(String contentId, String folderId) {
		ContentValues values = new ContentValues();
		values.put("folder_id", folderId);
		String where = "content_id = ? ";
		String[] whereArgs = new String[] { contentId };
		bookmarkDb.updateDownload(values, where, whereArgs);
	}

	/**
	 * Targets the single download path; path is rewritten with the same value alongside folder_id.
	 */
	public void moveByPath(String downloadPath, String folderId) {
		String where = "path=?";
		ContentValues values = new ContentValues();
		values.put("path", downloadPath);
		values.put("folder_id", folderId);
		bookmarkDb.updateDownload(values, where, new String[] { downloadPath });
	}

	/**
	 * Routes a pending folder move by the item's type: 1 goes to the bookmark table and 2 to the
	 * bookshelf table, 4 matches download rows by downloadUrl, and any other type matches them by
	 * content id. The target folder id is read from downloadData.category.
	 */
	public void applyPendingAction(ShelfItem collectItem) {
		if (collectItem.type == 1) {
			moveDownload(collectItem.downloadData.contentId,
					collectItem.downloadData.category);
		} else if (collectItem.type == 2) {
			moveBookshelf(collectItem.downloadData.contentId,
					collectItem.downloadData.category);
		} else if (collectItem.type == 4) {
			moveByPath(collectItem.downloadData.downloadUrl,
					collectItem.downloadData.category);
		} else {
			moveToFolder(collectItem.downloadData.contentId,
					collectItem.downloadData.category);
		}
	}

	public List queryAllDownloads() {
		return downloadDb.getBookshelfList();
	}

	public List queryBookshelfByFolder(String folderId) {
		List bookShelfRecords = new ArrayList();
		BookmarkList bookmarks = bookshelfDb.getBookmarksInFolder(folderId);
		if (bookmarks != null && bookmarks.size() > 0) {
			for (int i = 0; i < bookmarks.size(); i++) {
				BookmarkEntry entry = bookmarks.get(i);
				DownloadTask task = new DownloadTask();
				task.priority = 2;
				task.localPath = entry.bookId;
				task.chapterId = String.valueOf(entry.contentType);
				task.bookId = entry.bookId;
				task.contentId = entry.contentId;
				task.groupName = String.valueOf(entry.chapter.chapterId);
				task.position = entry.chapter.page;
				task.sourceName = entry.chapter.bookmarkId;
				task.sortKey = entry.chapter.chapterName;
				task.author = entry.author;
				task.coverUrl = entry.coverUrl;
				task.readProgress = entry.readProgress;
				task.index = entry.isUpdate;
				task.totalBytes = parseTime(entry.chapter.updateTime);
				task.createTime = task.totalBytes;
				task.chapterName = PinyinHelper.getInstance().getInitial(entry.bookId);
				task.category = entry.category;
				task.paused = true;
				task.summary = entry.summary;
				task.sortIndex = entry.chapter.isSteal;
				task.tags = String.valueOf(entry.chapter.tags);
				bookShelfRecords.add(task);
			}
		}
		return bookShelfRecords;
	}

	/**
	 * Works like queryBooks but is restricted to one folder; the arguments bind "7" to
	 * content_type and folderId to folder_id.
	 */
	public List queryFolderBooks(int numType, String folderId) {
		StringBuilder where = new StringBuilder("");
		where.append("content_type").append(" <> ").append("?")
				.append(" and ").append("folder_id").append("=?");

		String sortOrder = buildOrderClause(numType);
		return bookmarkDb.queryUniqueDownloads(where
				.toString(), new String[] {
				"7", folderId }, sortOrder); 
	}

	/**
	 * Draws new ids until FolderDatabase reports one that is unused.
	 */
	public String createFolderId() {
		String folderId = randomId();
		while (folderDb.hasFolderId(folderId)) {
			folderId = randomId();
		}
		return folderId;
	}

	/**
	 * Builds an id from the current time in milliseconds followed by five random digits from 0 to
	 * 9, cut to 20 characters. A 13-digit millisecond value gives an 18-character id, so the cut
	 * only applies once the time has more than 15 digits.
	 */
	public String randomId() {
		StringBuilder builder = new StringBuilder();
		builder.append(System.currentTimeMillis());
		for (int i = 0; i < 5; i++) {
			int num = (int) (Math.random() * 10);
			builder.append(num);
		}
		String id = builder.toString();
		int MAX_ID_LENGTH = 20;
		if (id.length() > MAX_ID_LENGTH) {
			id = id.substring(0, MAX_ID_LENGTH);
		}
		return id;
	}

	/**
	 * Returns folderName itself when it is free; otherwise it tries the prefix plus a counter
	 * until a name is free. A trailing number sets both the prefix and the starting counter: for
	 * "Notes2" the counter starts at 2, so the loop retests "Notes2" and then tries "Notes3". A
	 * name without trailing digits starts at 1 and gives "Notes1". A digit run too large for an
	 * int makes Integer.valueOf throw NumberFormatException.
	 */
	public String uniqueName(String folderName) {
		String prefix = folderName;
		String name = folderName;

		int start = 1;
		int nameIndex = trailingNumberIndex(folderName);
		if (nameIndex != -1) {
			start = Integer.valueOf(folderName.substring(nameIndex, folderName.length())).intValue();
			prefix = folderName.substring(0, nameIndex);
		}

		while (folderExists(name)) {
			name = prefix + start;
			start++;
		}

		return name;
	}

	public boolean folderExists(String folderName) {
		return folderDb.hasFolderName(folderName);
	}

	/**
	 * Returns the index where the run of trailing digits starts, or -1 when there is none or
	 * StringUtils.isEmpty reports the name empty. The loop stops before index 0, so the first
	 * character is never counted: "123" gives 1, which splits into prefix "1" and number 23.
	 */
	public int trailingNumberIndex(String folderName) {
		int nameIndex = -1;
		if(!StringUtils.isEmpty(folderName)){
			int length = folderName.length();
			for (int i = length - 1; i > 0; i--) {
				if (Character.isDigit(folderName.charAt(i))) {
					nameIndex = i;
				} else {
					break;
				}
			}
		}
		return nameIndex;
	}

	/**
	 * 章节获取记录信息
	 *
	 * @param task 查询的任务
	 * @return 获得的章节记录
	 */
	public DownloadTask queryChapterRecord(DownloadTask task) {
		StringBuilder where = new StringBuilder("");
		String[] whereArgs = null;
		// Types 1 and 3 are found by content id and type, and other types also need chapter_id to
		// equal the task's groupName; only finished rows match.
		if ("1".equals(task.chapterId) || "3".equals(task.chapterId)) {
			where.append("type").append("=? and ").append("content_id").append("=? and ").append("content_type").append("=?");
			whereArgs = new String[] { String.valueOf(finishStatus), task.contentId, task.chapterId };
		} else {
			where.append("type").append("=? and ").append("content_id").append("=? and ").append("content_type").append("=? and ").append("chapter_id").append("=?");
			whereArgs = new String[] { String.valueOf(finishStatus), task.contentId, task.chapterId, task.groupName };
		}
		return bookmarkDb.getDownload(where.toString(), whereArgs);
	}

	/**
	 * Clears the user bookmarks and the bookshelf user records, leaving download rows alone.
	 */
	public void clearAllRecords() {
		downloadDb.clearBookmarks();
		bookshelfDb.deleteUserRecords();
	}

	/**
	 * 重置没有内容ID的记录的阅读进度
	 */
	public void resetProgress() {
		ContentValues values = new ContentValues();
		// Page is stored as the string "-1" and progress as "0%"; the literal null test needs no
		// bound arguments.
		values.put("page", "-1");
		values.put("read_progress", "0%");
		bookmarkDb.updateDownload(values, "content_id is null", null);
	}

}
