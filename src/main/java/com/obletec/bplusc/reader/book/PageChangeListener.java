/*
 * Bar listener that passes the page number from a progress change to the reader's
 * updatePageStatus; the chapter number and button clicks are ignored.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.BarListener;

class PageChangeListener implements BarListener {
    final BookReader reader;

    PageChangeListener(final BookReader bookReader)
    {
        reader = bookReader;
    }

    @Override
    public void onProgressChanged(int chapter, final int page)
    {
        reader.updatePageStatus(page);
    }

    @Override
    public void onButtonClicked(final ReaderButton button)
    {

    }
}
