/*
 * Index listener that pauses the reader's speaking when the index changes to 0; every other index
 * is ignored.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.IndexListener;

class ReaderEventListener implements IndexListener {
    final BookReader reader;

    ReaderEventListener(final BookReader bookReader)
    {
        reader = bookReader;
    }

    @Override
    public void onIndexChanged(final int index)
    {
        switch (index)
        {
        case 0:
            reader.pauseSpeaking();
            break;
        default:
            break;
        }
    }
}
