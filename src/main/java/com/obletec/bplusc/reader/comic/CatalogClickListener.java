package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * Catalog button: hides the tools bar and slides the chapter list in.
 */
class CatalogClickListener implements View.OnClickListener
{
    final ComicReader reader;

    CatalogClickListener(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        // The tools bar goes away and the chapter list intent is updated before the drawer shows
        // the list.
        reader.hideControls(false);
        reader.updateChapterListIntent();
        reader.drawerLayout.showChapterList();
    }
}
