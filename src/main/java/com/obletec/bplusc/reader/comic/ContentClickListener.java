package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * A tap on the comic page shows the tools bar, or hides it when shown.
 */
class ContentClickListener implements View.OnClickListener
{
    final ComicReader reader;

    ContentClickListener(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        // Each tap toggles the tools bar; the shown or hidden state is read from the reader, not
        // kept here.
        if (reader.isControlsHidden())
        {
            reader.showControlsAnimated(true);
        }
        else
        {
            reader.hideControls(true);
        }
    }
}
