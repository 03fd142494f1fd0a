package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;

import com.obletec.bplusc.bookshelf.BookShelfDataProvider;
import com.obletec.bplusc.bookshelf.BookTypeChecker;
import com.obletec.bplusc.bookshelf.BookImageCache;
import com.obletec.bplusc.bookshelf.OfflineUtil;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.bookshelf.BaseShelfItem;
import com.obletec.bplusc.bookshelf.ShelfLayoutMetrics;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bookshelf data loader - Folder Book
 * 
 * <p>Provides the book data shown inside a bookshelf folder.
 */
public class FolderBookLoader {

	private Context context;
	private List items;
	private OfflineUtil bookshelfManager;
	/**
	 * Replaced in the constructor by the layout's column count; fillPlaceholders pads the list up
	 * to this many cells.
	 */
	private int columnCount = 9;

	/**
	 * Constructor.
	 * 
	 * @param context The calling context.
	 */
	public FolderBookLoader(Context context) {
		this.context = context;
		items = new ArrayList();
		columnCount = new ShelfLayoutMetrics(this.context).getColumnCount();
	}

	/**
	 * Load folder data
	 * @param currentFolderId current folder id
	 * 
	 * @return the items of the folder, padded with placeholders
	 */
	public List loadFolder(String currentFolderId) {
		// Bookmarks are merged before any query so the values copied in appendItems are current.
		getBookshelfManager().mergeBookMark();
		// The same list object is returned each time, so a new load also changes any list a caller
		// got from an earlier load.
		items.clear();
		appendItems(currentFolderId);
		fillPlaceholders();
		return items;
	}

	/**
	 * Appends the folder's items, copying bookmark data where present.
	 * @param folderId folder id
	 */
	public void appendItems(String folderId) {
		List allItems = collectItems(folderId);

		for (ShelfItem item : (List<ShelfItem>) allItems) {
			// Items with no entry in the bookmark cache keep the values they were queried with.
			ShelfItem bookMark = (ShelfItem) BookShelfDataProvider.bookMarkMap.get(item.downloadData.contentId);
			if (bookMark != null) {
				item.downloadData.index = bookMark.downloadData.index;
				item.downloadData.md5 = bookMark.downloadData.md5;
				item.downloadData.groupName = bookMark.downloadData.groupName;
				item.downloadData.sortKey = bookMark.downloadData.sortKey;
				item.downloadData.position = bookMark.downloadData.position;
			}
			items.add(item);
		}
	}

	/**
	 * collectItems
	 * @param folderId folder id
	 * @return List
	 */
	private List collectItems(String folderId) {
		List allItems = new ArrayList();
		// add folder items
		allItems.addAll(queryFolderItems(folderId));
		// add file items in this folder
		allItems.addAll(queryFileItems(folderId));
		// sort
		Collections.sort(allItems, timeComparator);
		return allItems;
	}

	/**
	 * queryFolderItems
	 * @param folderId folder id
	 * @return List
	 */
	private List queryFolderItems(String folderId) {
		List folderItems = new ArrayList();

		List resultList = getBookshelfManager().queryBookshelfByFolder(folderId);

		if (resultList != null && resultList.size() > 0) {
			int size = resultList.size();

			for (int i = 0; i < size; i++) {
				DownloadTask downloadData = (DownloadTask) resultList.get(i);
				ShelfItem itemForDisplay = new ShelfItem();
				itemForDisplay.type = 2;
				itemForDisplay.downloadData = downloadData;
				folderItems.add(itemForDisplay);
				prepareItem(downloadData);
			}
		}

		return folderItems;
	}

	/**
	 * queryFileItems
	 * @param folderId folder id
	 * @return List
	 */
	private List queryFileItems(String folderId) {
		List fileItems = new ArrayList();

		// The user id comes from preferences; it is not passed in by the caller.
		int userId = PreferenceStore.getDefaultValueOne();

		// Reads the field directly, so this relies on queryFolderItems having already set it
		// through getBookshelfManager.
		List fileBooks = bookshelfManager.queryFolderBooks(userId, folderId);

		if (fileBooks != null && fileBooks.size() > 0) {
			int fileCount = fileBooks.size();

			for (int j = 0; j < fileCount; j++) {
				ShelfItem itemForDisplay = new ShelfItem();
				DownloadTask book = (DownloadTask) fileBooks.get(j);
				// Local books get type 4 and no cover caching; every other book gets type 3 and
				// has its cover cached.
				if (BookTypeChecker.isLocalBook(book.chapterId)) {
					itemForDisplay.type = 4;
				} else {
					itemForDisplay.type = 3;
					prepareItem(book);
				}
				itemForDisplay.downloadData = book;
				fileItems.add(itemForDisplay);
			}
		}

		return fileItems;
	}

	/**
	 * Fill in blank grids in last row even if there is no records.
	 */
	private void fillPlaceholders() {
		// Pad the last row of three with placeholder items.
		if (items.size() % 3 == 1) {
			// With a remainder of 1, two placeholders are added: for example 7 items become 9.
			for (int i = 0; i < 2; i++) {
				BaseShelfItem placeHolder = new BaseShelfItem();
				placeHolder.selectable = false;
				placeHolder.type = 4;
				items.add(placeHolder);
			}
		} else if (items.size() % 3 == 2) {
			// With a remainder of 2, one placeholder is added: for example 8 items become 9.
			BaseShelfItem placeHolder = new BaseShelfItem();
			placeHolder.selectable = false;
			placeHolder.type = 4;
			items.add(placeHolder);
		}

		// Keep at least columnCount grids.
		while (items.size() < columnCount) {
			BaseShelfItem placeHolder = new BaseShelfItem();
			placeHolder.selectable = false;
			placeHolder.type = 4;
			items.add(placeHolder);
		}
	}

	/** Name comparator. */
	private Comparator nameComparator = new NameComparator(this);

	/** Time comparator. */
	private Comparator timeComparator = new ModifyTimeComparator(this);

	/** Get the bookshelf manager. */
	private OfflineUtil getBookshelfManager() {
		// The manager is created on first use and the same instance is reused afterwards.
		if (bookshelfManager == null) {
			bookshelfManager = OfflineUtil.getInstance(context);
		}
		return bookshelfManager;
	}

	/** Caches the book cover. */
	private void prepareItem(DownloadTask book) {
		BookImageCache.cacheBookCover(book);
	}

}
