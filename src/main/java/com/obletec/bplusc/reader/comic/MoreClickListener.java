package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * More button: shows the comic's details.
 */
class MoreClickListener implements View.OnClickListener
{
    final ComicReader reader;

    MoreClickListener(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        // Only opens the detail dialog; no login is asked for.
        reader.showDetailDialog();
    }
}
