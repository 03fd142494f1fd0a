/*
 * Orders BookmarkEntry objects by their chapter's update time, newest first, and is used to sort
 * the recently-read list.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.bookshelf.DateFormatUtil;
import com.obletec.bplusc.database.model.BookmarkEntry;

import java.util.Comparator;

class ChapterTimeComparator implements Comparator
{
	final RecentlyReadManager manager;

	ChapterTimeComparator(RecentlyReadManager recentlyReadManager)
	{
		super();
		manager = recentlyReadManager;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		return compareByChapterTime((BookmarkEntry)object1, (BookmarkEntry)object2);
	}
	
	public int compareByChapterTime(BookmarkEntry entry1, BookmarkEntry entry2) {
        // Both times go through DateFormatUtil.parseDateTime. A later entry1 returns -1 and so
        // sorts first: times 500 and 200 give -1, and equal times give 0.
        long dateTag1 = DateFormatUtil.parseDateTime(entry1.chapter.updateTime);
        long dateTag2 = DateFormatUtil.parseDateTime(entry2.chapter.updateTime);
        if (dateTag1 > dateTag2) {
            return -1;
        } else if (dateTag1 < dateTag2) {
            return 1;
        } else {
            return 0;
        }
    }
}
