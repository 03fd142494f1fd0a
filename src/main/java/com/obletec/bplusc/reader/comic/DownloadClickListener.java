package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * Download button of the more menu: closes the menus and shows the chapter list, where chapters
 * are picked for download.
 */
class DownloadClickListener implements View.OnClickListener
{
    final ComicReader reader;

    DownloadClickListener(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        // Either view may be null, and each step is skipped on its own, so the list can still open
        // without a tools bar.
        if (reader.toolsBar != null)
        {
            reader.toolsBar.dismissAll();
        }
        if (reader.drawerLayout != null)
        {
            reader.drawerLayout.showChapterList();
        }
    }
}
