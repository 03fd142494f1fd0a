package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.ShelfItem;

import java.util.Comparator;

/**
 * comparator -compare by modify time
 * 
 */
class ModifyTimeComparator implements Comparator {
	final FolderBookLoader owner;

	/**
	 * Constructor
	 * @param bookshelfDataProvider
	 */
	ModifyTimeComparator(FolderBookLoader bookshelfDataProvider) {
		owner = bookshelfDataProvider;
	}

	/**
	 * Compare
	 *
	 * @param obj1
	 * @param obj2
	 * @return int
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByTime((ShelfItem) obj1, (ShelfItem) obj2);
	}

	/**
	 * Compare by modify time, newest first
	 * 
	 * @param item1
	 * @param item2
	 */
	public int compareByTime(ShelfItem item1, ShelfItem item2) {
		// The time is read from totalBytes, the same field FolderItem uses to update modifiedTime.
		long date1 = item1.downloadData.totalBytes;
		long date2 = item2.downloadData.totalBytes;

		if (date1 == date2) {
			return 0;
		} else if (date1 < date2) {
			// The order is reversed so that larger values sort first.
			return 1;
		} else {
			return -1;
		}
	}
}
