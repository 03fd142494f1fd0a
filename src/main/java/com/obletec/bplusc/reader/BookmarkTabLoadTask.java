/*
 * Runs after login to fill the chapter list view. It sets viewState to 1, then shows cached
 * chapters if the reader has recently-read data; otherwise it pulls the reader's chapter list and
 * displays it.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.book.BookReader;

import java.util.ArrayList;

class BookmarkTabLoadTask extends AfterLoginCallback
{
    final BookMarkTabClickListener holder;
    
    BookmarkTabLoadTask(BookMarkTabClickListener bookmarkTabClickListener)
    {
        super();
        holder = bookmarkTabClickListener;
    }

    public void execute()
    {
        holder.chapterListViewBook.viewState = 1;
        if (BookReader.getInstance() != null && BookReader.getInstance().isRecentlyReadLoaded())
        {
            holder.chapterListViewBook.loadCachedChapters();
        } else
        {
            ArrayList chapters = ((BookReader)holder.chapterListViewBook.context).getChapterList();
            ArrayList chapterItems;
            // An empty list becomes null and a null list stays null, so showChapterItems gets null
            // when there are no chapters.
            if (chapters != null && chapters.size() == 0)
                chapterItems = null;
            else
                chapterItems = chapters;
            holder.chapterListViewBook.chapterItems = chapterItems;
            holder.chapterListViewBook.showChapterItems(holder.chapterListViewBook.chapterItems);
            // Reports status "0" with code 68 once the list is shown.
            holder.chapterListViewBook.handleResult("0", 68, null);
        }
    }
}
