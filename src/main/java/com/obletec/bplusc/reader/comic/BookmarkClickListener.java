package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * Bookmark button of the more panel: adds a bookmark at the current page.
 */
class BookmarkClickListener implements View.OnClickListener
{
    final ComicReader reader;

    BookmarkClickListener(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        // No page is passed; the reader takes the position itself.
        reader.requestAddBookmark();
    }
}
