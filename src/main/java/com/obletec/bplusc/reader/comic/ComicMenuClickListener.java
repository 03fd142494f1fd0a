/*
 * Click handler that passes any click straight to the reader's startAutoPlay, ignoring which view
 * was clicked.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class ComicMenuClickListener implements View.OnClickListener
{
    final ComicReader reader;
    
    ComicMenuClickListener(ComicReader reader)
    {
    	this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        this.reader.startAutoPlay();
    }
}
