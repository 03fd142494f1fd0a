/*
 * On click, hides the reader's cover frame (8 is View.GONE, so the frame also gives up its layout
 * space) and records that the cover was checked.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

class HideViewClickListener
    implements android.view.View.OnClickListener
{

    final MnPaperReader reader;

    @Override
    public void onClick(View view)
    {
        reader.coverFrame.setVisibility(8);
        reader.coverChecked = true;
    }

    HideViewClickListener(final MnPaperReader reader)
    {
        this.reader = reader;
    }
}
