/*
 * Click handler with the same behaviour as ComicMenuClickListener: any click calls the reader's
 * startAutoPlay.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class ComicMenuClickListenerAlt implements View.OnClickListener
{
    final ComicReader reader;

    ComicMenuClickListenerAlt(ComicReader reader)
    {
    	this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        this.reader.startAutoPlay();
    }
}
