/*
 * Builds the flat item list a bookshelf view shows from the OfflineUtil store. Folder records
 * become FolderItems, and books from the bookshelf query (type 2) and the life-library query (type
 * 3, or 4 for special content) go into the folder whose id equals their category, or else stay at
 * the root. getShelfItems clears state, refreshes the static contentId map, then builds and sorts
 * the list, and after that appends up to three preset books and a closing item.
 * getLocalSearchItems builds a flattened list without folders, then adds downloads that the build
 * did not place. Both calls reuse the same list objects, so each call replaces the previous result
 * in place.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.bookshelf.folder.FolderItem;
import com.obletec.bplusc.bookshelf.preset.PresetBookStore;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.database.model.FolderRecord;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.model.GetPreSetBooks;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 书架数据, 包括文件夹数据 控件的数据适配器
 */
public class BookShelfDataProvider {
    Context context;
    /**
     * @Fields bookShelfItemList : 书架数据
     */
    private List bookShelfItemList;
    private List localSearchItemList;
    private int bookCount;
    private boolean isLocalSearch;
    private Map folderMap;
    private OfflineUtil dataManager;
    /**
     * Used only in getBookItems, before books are assigned to folders; shelfComparator sorts the
     * finished top-level list.
     */
    private Comparator itemComparator = new BookItemComparator(this);
	private Comparator shelfComparator = new ShelfItemComparator(this);
	/**
	 * Static, so every provider shares it: maps contentId to a ShelfItem wrapping each download
	 * record. refreshBookMarkMap rebuilds it and release nulls it.
	 */
	public static Map bookMarkMap = new HashMap();

	/**
	 * Handed to PresetBookStore.loadBooks; any message it receives sends the bookmark-update
	 * broadcast. It is a Handler built without a Looper argument, so it binds to the constructing
	 * thread's Looper, and the provider must be created on such a thread.
	 */
	private Handler broadcastHandler = new UpdateBroadcastHandler(this);

	public BookShelfDataProvider(Context context) {
	    this.context = context;
		this.bookShelfItemList = new ArrayList();
		this.localSearchItemList = new ArrayList();
	}

	public List getShelfItems() {
		isLocalSearch = false;
		getDataManager().mergeBookMark();
		bookShelfItemList.clear();
		bookCount = 0;
		// The map must be refreshed before buildShelfItems here, because the normal build copies
		// index, md5, groupName, sortKey and position from it. Presets and the end item are added
		// after the sort so they stay at the tail, with the end item last.
		refreshBookMarkMap();
		buildShelfItems();
		addPreSetBooks();
		addEndItem();
		return bookShelfItemList;
	}
	
    public List getLocalSearchItems() {
    	Logger.debug("xr", "[BookShelfDataProvider] getLocalSearchBookShelfItem");
		isLocalSearch = true;
		getDataManager().mergeBookMark();
		bookShelfItemList.clear();
		localSearchItemList.clear();
		bookCount = 0;
		// Search mode reverses the order: the build must fill bookShelfItemList first, since
		// refreshBookMarkMap then adds to localSearchItemList every download whose contentId is
		// not already in that list.
		buildShelfItems();
		refreshBookMarkMap();
		
		Logger.debug("xr", "[BookShelfDataProvider] getLocalSearchBookShelfItem mBookShelfItemList.size = " + bookShelfItemList.size());
		Logger.debug("xr", "[BookShelfDataProvider] getLocalSearchBookShelfItem mLocalSearchBookShelfItemList.size = " + localSearchItemList.size());
		return localSearchItemList;
    }
	
	/**
	 * Counts only the books the last build placed at the root; books inside folders, presets,
	 * folders and the end item are not counted.
	 */
	public int getBookCount() {
		return bookCount;
	}

	// 刷新keyMap
	private void refreshBookMarkMap() {
		Logger.debug("xr", "[BookShelfDataProvider] setSystemBookMarkMap");
        DownloadTask data;
		if(bookMarkMap != null) {
			bookMarkMap.clear();
		} else {
			bookMarkMap = new HashMap();
		}

		// Reads the dataManager field directly, so getDataManager must have run first; both public
		// entry points call it through mergeBookMark before this.
		List list = dataManager.queryAllDownloads();
		Logger.debug("xr", "[BookShelfDataProvider] setSystemBookMarkMap list.size = " + list.size());
		if (list != null && list.size() > 0) {
			int dataNum = list.size();

			for (int i = 0; i < dataNum; i++) {
				ShelfItem bookItem = new ShelfItem();
				data = (DownloadTask) list.get(i);
				bookItem.downloadData = data;
				// A repeated contentId overwrites the earlier entry, so the last download record
				// with that id wins.
				bookMarkMap.put(data.contentId, bookItem);
				if (isLocalSearch) {
					Logger.debug("xr", "[BookShelfDataProvider] setSystemBookMarkMap in isLocalSearch");
					if(null != data.contentId) {
						boolean isBookExist = false;
						// Linear scan over the built list; the casts hold because in search mode
						// that list holds only ShelfItems, since addFolderItems flattens the
						// folders.
						for (int j = 0; j < bookShelfItemList.size(); j++) {
							ShelfItem itemT = (ShelfItem)bookShelfItemList.get(j);
							if (data.contentId.equals(itemT.downloadData.contentId)) {
								isBookExist = true;
								Logger.debug("xr", "[BookShelfDataProvider] setSystemBookMarkMap data = bookItem.book,data.contentName = " + data.bookId);
								break;
							}
						}
						if (!isBookExist) {
							ShelfItem bookItem1 = new ShelfItem();
							bookItem1.downloadData = data;
							// Type 1 marks these extra search results, which have no entry in the
							// built shelf list.
							bookItem1.type = 1;
							localSearchItemList.add(bookItem1);
						}
					}else{
						Logger.debug("xr", "[BookShelfDataProvider] setSystemBookMarkMap null == data.contentID,data.contentName = " + data.bookId);
					}
				}
			}
		}
	}
	/**
	 * 重建整个书架的列表, 包括生活库
	 */
	public void buildShelfItems() {
		// 取得所有文件夹信息
		List folderRecordList = getDataManager().queryFolders();
		// Appends to bookShelfItemList without clearing it, so callers must clear the list first,
		// as both public entry points do.
		FolderItem folderItemTemp = null;
		// 取得所有书籍信息
		List allBookly = getBookItems();

		List folderBookList = new ArrayList();

		List rootBookList = new ArrayList();
		// Rebuilt on each call; its keys are folder ids, matched below against each book's
		// category.
		folderMap = new HashMap();
		// 文件夹图标
		for (Iterator i = folderRecordList.iterator(); i.hasNext();) {
			FolderRecord folder = (FolderRecord) i.next();
			folderItemTemp = new FolderItem();
			folderItemTemp.folderRecord = folder;
			folderItemTemp.itemType = 1;
			folderBookList.add(folderItemTemp);
			// 文件夹按ID放入Map,提高查询速度
			folderMap.put(folder.folderId, folderItemTemp);
		}
		// 把所有书依次加到文件夹中,或根目录
		for (Iterator i = allBookly.iterator(); i.hasNext();) {

			ShelfItem bookItem = (ShelfItem) i.next();
			String tmp = bookItem.downloadData.category;
			// An empty category, or one that names no existing folder, leaves the book at the
			// root.
			if (!StringUtils.isEmpty(tmp) && folderMap.get(tmp) != null ) {
				((FolderItem) folderMap.get(tmp)).addItem(bookItem);
			} else if (isLocalSearch) {
				// 本地搜索时生活库书籍只保留已下载完成的
				if (((bookItem.type == 3) && (bookItem.downloadData.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal())) || (bookItem.type != 3)) {
					bookCount++;
		            rootBookList.add(bookItem);
				}
			} else {
			    // The normal build copies five fields from the map's record with the same
			    // contentId; a book with no match keeps its own values.
			    ShelfItem item = (ShelfItem) bookMarkMap.get(bookItem.downloadData.contentId);
			    if (item != null) {
			        bookItem.downloadData.index = item.downloadData.index;
			        bookItem.downloadData.md5 = item.downloadData.md5;
			        bookItem.downloadData.groupName = item.downloadData.groupName;
			        bookItem.downloadData.sortKey = item.downloadData.sortKey;
			        bookItem.downloadData.position = item.downloadData.position;
			    }
			    bookCount++;
				rootBookList.add(bookItem);
			}
		}
		
		// Empty folders are also deleted from the store through removeFolderById, not only dropped
		// from this list.
		removeEmptyFolders(folderBookList);
		if (isLocalSearch) {
			// Search puts each folder's contents into the list in place of the folder; the normal
			// list puts folders ahead of root books before sorting.
			addFolderItems(folderBookList, rootBookList);
		} else {
		    bookShelfItemList.addAll(folderBookList);
			bookShelfItemList.addAll(rootBookList);
		}
		// Sorting reorders only bookShelfItemList; in search mode localSearchItemList keeps the
		// order in which addFolderItems appended its items.
		Collections.sort(bookShelfItemList, shelfComparator);
		Logger.debug("xr", "[BookShelfDataProvider] addBookItem 2 mBookShelfItemList.size = " + bookShelfItemList.size());
		Logger.debug("xr", "[BookShelfDataProvider] addBookItem 2 mLocalSearchBookShelfItemList.size = " + localSearchItemList.size());
	}

	/**
	 * Adds each folder's books, then the root books, to both lists. Type 3 books in folders must
	 * have finished downloading, the same rule buildShelfItems applies at the root, and the
	 * folders themselves are left out.
	 */
	private void addFolderItems(List folderList, List rootBookList) {
        Iterator iterator = folderList.iterator();
        while (iterator.hasNext()) {
        	FolderItem item = (FolderItem) iterator.next();
        	if ((item != null) && (null != item.items)) {
    			Iterator bIterator = (item.items).iterator();
    			while (bIterator.hasNext()) {
    				ShelfItem bookItem = (ShelfItem) bIterator.next();
    				if (((bookItem.type == 3) && (bookItem.downloadData.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal())) || (bookItem.type != 3)) {
    					bookShelfItemList.add(bookItem);
    					localSearchItemList.add(bookItem);
    				}
    			}
        	}
        }
		bookShelfItemList.addAll(rootBookList);
		localSearchItemList.addAll(rootBookList);
    }
	
	private void removeEmptyFolders(List list) {
        try {
            // Walks backward so that removing an element does not shift an index still to be
            // visited. An exception from any folder ends the pass and is discarded, so the
            // lower-indexed folders go unchecked.
            for (int i = list.size() - 1; i >= 0; i--) {
                FolderItem item = (FolderItem) list.get(i);
                if (item.items.size() == 0) {
                    getDataManager().removeFolderById(item.folderRecord.folderId);
                    list.remove(item);
                }
            }
        } catch (Exception e) {
            
        }
    }

	/**
	 * 获取所有书籍信息
	 */
	private List getBookItems() {
	    // System books come before life-library books; Collections.sort is stable, so books with
	    // equal totalBytes keep that order.
	    List items = new ArrayList();
	    items.addAll(getSystemBooks());
	    items.addAll(getLocalBooks());
	    Collections.sort(items, itemComparator);
	    return items;
	}
    
    private List getSystemBooks() {
        List items = new ArrayList();
        
        // 拿到系统了书架的所有书籍
        List bookShelfList = getDataManager().queryBookshelf();
        ShelfItem bookItemTemp;
        DownloadTask bookDataTemp;
        if (bookShelfList != null && bookShelfList.size() > 0) {
            int dataNum = bookShelfList.size();
            for (int i = 0; i < dataNum; i++) {
                bookDataTemp = (DownloadTask) bookShelfList.get(i);
                bookItemTemp = new ShelfItem();
                // Type 2 marks books from the bookshelf query; each book's cover is cached as it
                // is read.
                bookItemTemp.type = 2;
                bookItemTemp.downloadData = bookDataTemp;
                items.add(bookItemTemp);
                processBook(bookDataTemp);
            }
        }
        
        return items;
    }
    
	private List getLocalBooks() {
        List items = new ArrayList();

		// 拿到生活库的所有书籍
		int visit = PreferenceStore.getDefaultValueOne();
		// Uses the dataManager field directly; getDataManager has already run through the folder
		// query in buildShelfItems.
		List lifeBookList = dataManager.queryBooks(visit);
		ShelfItem bookItemTemp;
		DownloadTask bookDataTemp;
		if (lifeBookList != null && lifeBookList.size() > 0) {
			int dataNum = lifeBookList.size();
			for (int i = 0; i < dataNum; i++) {
				bookItemTemp = new ShelfItem();

				bookDataTemp = (DownloadTask) lifeBookList.get(i);
				// Special content gets type 4 and no cover caching; other library books get type 3
				// and their cover cached.
				if (BookTypeChecker.isSpecialContent(bookDataTemp.chapterId)) {
					bookItemTemp.type = 4;
				} else {
					bookItemTemp.type = 3;
					processBook(bookDataTemp);
				}
				bookItemTemp.downloadData = bookDataTemp;
				items.add(bookItemTemp);
			}
		}
		return items;
	}

	/**
	 * Item type 3 has no download data; it is added after the sort and the presets, so it is
	 * always the last entry of the list getShelfItems returns.
	 */
	private void addEndItem() {
		BaseShelfItem itemTemp = new BaseShelfItem();
		itemTemp.itemType = 3;
		itemTemp.visible = true;
		bookShelfItemList.add(itemTemp);
	}

	private OfflineUtil getDataManager() {
		// Fetched from OfflineUtil on first use and kept until release clears it.
		if (dataManager == null) {
			dataManager = OfflineUtil.getInstance(context);
		}
		return dataManager;
	}

	private void processBook(DownloadTask bookData) {

		// 获取封面大图
		BookImageCache.cacheBookCover(bookData);
	}
	
	private void addPreSetBooks() {
		// A null or empty result leaves the shelf without presets.
		ArrayList unSaveBooks = PresetBookStore.loadBooks(context, broadcastHandler);
		if (unSaveBooks == null || unSaveBooks.size() == 0) {
			return;
		}
		ArrayList toAddStealBooks = new ArrayList();
		ArrayList toRemoveStealBooks = new ArrayList();
		for (int i = 0; i < unSaveBooks.size(); i++) {
			GetPreSetBooks unSaveBook = (GetPreSetBooks)unSaveBooks.get(i);
			boolean exist = false;
			// Checks only top-level ShelfItems, comparing contentId; folders fail the instanceof
			// test and are skipped.
			for (Object obj : bookShelfItemList) {
				BaseShelfItem bookItem = (BaseShelfItem) obj;
				if (bookItem instanceof ShelfItem) {
					if (((ShelfItem)bookItem).downloadData.contentId != null) {
						if (((ShelfItem)bookItem).downloadData.contentId.equals(unSaveBook.contentId)) {
							exist = true;
							break;
						}
					}
				}
			}
			if (exist) {
				toRemoveStealBooks.add(unSaveBook);
			} else {
				toAddStealBooks.add(unSaveBook);
			}
			// Stops once three presets are chosen, so later presets are neither added nor checked.
			// With presets A (on the shelf), B, C, D and E, A is removed from the store, B, C and
			// D are added, and E is untouched.
			if (toAddStealBooks.size() >= 3) {
				break;
			}
		}
		// Presets already on the shelf are removed from the preset store, so later builds no
		// longer find them there.
		PresetBookStore.removeBooks(context, toRemoveStealBooks);
		
		Iterator it = toAddStealBooks.iterator();
		while (it.hasNext()) {
			GetPreSetBooks unSaveBook = (GetPreSetBooks) it.next();
			ShelfItem bookItem = createPreSetItem(unSaveBook);
			// Appended after the sort, so presets come after the sorted items, in their stored
			// order.
			bookShelfItemList.add(bookItem);
		}
		
	}
	
	/**
	 * Builds a hidden download record for a preset through DownloadContentController with fixed
	 * chargeMode "0" and contentType "1". Type 6 is the marker BookShelfListViewAdapter drops when
	 * filtering.
	 */
	private ShelfItem createPreSetItem(GetPreSetBooks book) {
		ShelfItem bookItem = new ShelfItem();
		HashMap container = new HashMap();
		container.put("contentID", book.contentId);
		container.put("authorName", book.authorName);
		container.put("contentName", book.contentName);
		container.put("bigLogo", book.bigLogo);
		container.put("chargeMode", "0");
		container.put("contentType", "1");
		container.put("description", book.description);
		DownloadTask bookData = DownloadContentController.createDownloadTask(container, 1);
		bookData.author = book.bigLogo;
		bookData.hidden = true;
		bookData.extra = book.extra;
		bookData.summary = book.authorName;
		processBook(bookData);
		bookItem.downloadData = bookData;
		bookItem.itemType = 0;
		bookItem.visible = true;
		bookItem.type = 6;
		return bookItem;
	}

	/**
	 * Ends the provider's use: the lists become null, so a later getShelfItems or
	 * getLocalSearchItems would fail. The static bookMarkMap is also cleared and nulled for every
	 * instance, until refreshBookMarkMap creates a new one.
	 */
	public void release() {
		if (bookShelfItemList != null) {
			bookShelfItemList.clear();
			bookShelfItemList = null;
		}
		if (localSearchItemList != null) {
			localSearchItemList.clear();
			localSearchItemList = null;
		}
		if (folderMap != null) {
			folderMap.clear();
			folderMap = null;
		}
		dataManager = null;
		context = null;
		if(null != bookMarkMap) {
			bookMarkMap.clear();
			bookMarkMap = null;
		}
	}
}
