package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.util.StringUtils;

import java.util.Comparator;

/**
 * comparator -compare by name
 */
class NameComparator implements Comparator {
	final FolderBookLoader owner;

	/**
	 * Constructor
	 * @param bookshelfDataProvider
	 */
	NameComparator(FolderBookLoader bookshelfDataProvider) {
		owner = bookshelfDataProvider;
	}

	/**
	 * compare
	 * @param obj1 object 1
	 * @param obj2 object 2
	 * @return int
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByName((ShelfItem) obj1, (ShelfItem) obj2);
	}

	/**
	 * compare by name, items without a name go last
	 * 
	 * @param item1
	 * @param item2
	 * 
	 * @return int
	 */
	public int compareByName(ShelfItem item1, ShelfItem item2) {
		// An empty name on the first item returns 1 unless the second name is also empty, so two
		// nameless items compare as equal.
		if (StringUtils.isEmpty(item1.downloadData.chapterName)) {
			return StringUtils.isEmpty(item2.downloadData.chapterName) ? 0 : 1;
		} else if (StringUtils.isEmpty(item2.downloadData.chapterName)) {
			return -1;
		} else {
			// Names are compared without regard to case, so "abc" and "ABC" compare as equal.
			return item1.downloadData.chapterName.compareToIgnoreCase(item2.downloadData.chapterName);
		}
	}
}
