package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * Back button of the comic tools bar: closes the reader.
 */
class BackClickListener implements View.OnClickListener
{
    final ComicReader reader;

    BackClickListener(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        // A tap on back closes the whole reader, not just a panel.
        reader.closeReader();
    }
}
