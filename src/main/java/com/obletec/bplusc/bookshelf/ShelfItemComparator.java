/*
 * Sorts top-level shelf entries by key in descending order: totalBytes for books, modifiedTime for
 * folders, and 0 for any other entry. The two keys are compared directly, so a folder with
 * modifiedTime 1000 sorts before a book of 500 bytes.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.FolderItem;

import java.util.Comparator;

class ShelfItemComparator implements Comparator {
    final BookShelfDataProvider owner;
	ShelfItemComparator(BookShelfDataProvider provider) {
		owner = provider;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareItems((BaseShelfItem) obj, (BaseShelfItem) obj1);
	}
	
	public int compareItems(BaseShelfItem bookShelfItem,
			BaseShelfItem bookShelfItem1) {
		long i = 0;
		long j = 0;
		if(bookShelfItem instanceof ShelfItem) {
			i = ((ShelfItem)bookShelfItem).downloadData.totalBytes;
		} else if(bookShelfItem instanceof FolderItem) {
			i = ((FolderItem)bookShelfItem).folderRecord.modifiedTime;
		}	
		if(bookShelfItem1 instanceof ShelfItem) {
			j = ((ShelfItem)bookShelfItem1).downloadData.totalBytes;
		} else if(bookShelfItem1 instanceof FolderItem) {
			j = ((FolderItem)bookShelfItem1).folderRecord.modifiedTime;
		}
		return i != j ? i >= j ? -1 : 1 : 0;
	}
}
