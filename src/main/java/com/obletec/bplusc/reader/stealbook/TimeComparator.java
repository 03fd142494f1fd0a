package com.obletec.bplusc.reader.stealbook;

import com.obletec.bplusc.bookshelf.ShelfItem;

import java.util.Comparator;

class TimeComparator
	implements Comparator {
		TimeComparator(StealBookLoader paramStealBookLoader) {
		this.owner = paramStealBookLoader;
	}

	@Override
	public int compare(Object paramObject1, Object paramObject2) {
		ShelfItem localShelfItem1 = (ShelfItem) paramObject1;
		ShelfItem localShelfItem2 = (ShelfItem) paramObject2;
		return compareByTime(localShelfItem1, localShelfItem2);
	}

	public int compareByTime(ShelfItem paramShelfItem1, ShelfItem paramShelfItem2) {

		long l1 = paramShelfItem1.downloadData.totalBytes;
		long l2 = paramShelfItem2.downloadData.totalBytes;
		int i = 0;
		if (l1 == l2)
			i = 0;
		else if (l1 < l2)
			i = 1;
		else
			i = -1;
		return i;
	}

	final StealBookLoader owner;
}
