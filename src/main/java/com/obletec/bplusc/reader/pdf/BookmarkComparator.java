/*
 * Orders bookmark TocEntry objects by their time field so that newer entries come first;
 * PdfBookmarkStore.getBookmarks passes it to Collections.sort.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.chapter.model.TocEntry;

import java.util.Comparator;

/**
 * 书签比较
 */
class BookmarkComparator implements Comparator
{
    final PdfBookmarkStore store;

    BookmarkComparator(PdfBookmarkStore store)
    {
        this.store = store;
    }

    @Override
    public int compare(Object oleft, Object oright)
    {
        return compareBookmarks((TocEntry) oleft, (TocEntry) oright);
    }

    /**
     * 判断书签创建时间的先后
     * 
     * @param left
     * @param right
     * @return 较新的书签排在前面
     */
    public int compareBookmarks(TocEntry left, TocEntry right)
    {
        // Descending order by time: for left.time 200 and right.time 100 the result is -1, so the
        // left entry sorts first, and equal times give 0.
        int ret = 0;
        if (left instanceof TocEntry && right instanceof TocEntry)
        {
            if (left.time < right.time)
            {
                ret = 1;
            }
            else if (left.time == right.time)
            {
                ret = 0;
            }
            else
            {
                ret = -1;
            }
        }
        return ret;
    }
}
