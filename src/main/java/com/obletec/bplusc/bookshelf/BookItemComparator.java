/*
 * Orders shelf books by downloadData.totalBytes, largest first: sizes 500 and 200 give -1, so the
 * 500-byte book sorts ahead, and equal sizes give 0.
 */
package com.obletec.bplusc.bookshelf;

import java.util.Comparator;

/**
 * 按 totalBytes 降序排列书籍
 */
class BookItemComparator implements Comparator {
	final BookShelfDataProvider owner;
	BookItemComparator(BookShelfDataProvider provider) {
		owner = provider;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareItems((ShelfItem) obj, (ShelfItem) obj1);
	}
	
	public int compareItems(ShelfItem first,
			ShelfItem second) {
		long i = first.downloadData.totalBytes;
		long j = second.downloadData.totalBytes;
		return i != j ? i >= j ? -1 : 1 : 0;
	}

}
