/*
 * Builds the flat list of document bookmarks for a ChapterListPage. run() reads each bookmark's
 * page and title from the owner's document, stores the list in owner.bookmarks, then calls
 * showBookmarkList to queue its display.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.foxitsample.exception.memoryException;

import java.util.ArrayList;

class BookmarkLoader implements Runnable
{
	final ChapterListPage owner;
	BookmarkLoader(ChapterListPage page)
	{
		owner=page;
	}
	
	@Override
	public void run()
	{
        ArrayList list= new ArrayList();
        int bookmark = owner.document.getBookMarkFirstChild();
        // A handle of 0 ends the sibling chain, and children of a bookmark are never read.
        while (bookmark != 0) {
            int page = owner.document.getBookMarkPage(bookmark);
            String title = null;
			try {
				title = owner.document.getBookMarkTitle(bookmark);
			} catch (memoryException e) {
				e.printStackTrace();
			}
            list.add(new TocEntry(title,page,0));
            bookmark = owner.document.getBookMarkNextSibling(bookmark);
        }   
        owner.bookmarks =list;
        owner.showBookmarkList();
	}

}
