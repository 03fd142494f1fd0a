/*
 * Orders ShelfItems by their download's totalBytes, largest first. For example, 500 against 200
 * returns -1, putting the 500-byte item ahead.
 */
package com.obletec.bplusc.reader.stealbook;

import com.obletec.bplusc.bookshelf.ShelfItem;

import java.util.Comparator;

class TimeComparator
	implements Comparator {
		TimeComparator(StealBookLoader loader) {
		this.owner = loader;
	}

	@Override
	public int compare(Object first, Object second) {
		ShelfItem firstItem = (ShelfItem) first;
		ShelfItem secondItem = (ShelfItem) second;
		return compareByTime(firstItem, secondItem);
	}

	public int compareByTime(ShelfItem firstItem, ShelfItem secondItem) {

		long firstTotalBytes = firstItem.downloadData.totalBytes;
		long secondTotalBytes = secondItem.downloadData.totalBytes;
		int i = 0;
		// Explicit comparisons keep the sign right for any long values, where subtracting and
		// casting to int could overflow.
		if (firstTotalBytes == secondTotalBytes)
			i = 0;
		else if (firstTotalBytes < secondTotalBytes)
			i = 1;
		else
			i = -1;
		return i;
	}

	final StealBookLoader owner;
}
