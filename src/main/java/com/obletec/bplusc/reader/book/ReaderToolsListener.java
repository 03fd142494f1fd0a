/*
 * Callbacks for a selected tag button and for a page change with its offset.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderButton;

public interface ReaderToolsListener {
    public void onTagSelected(ReaderButton tag);

    public void onPageChanged(int page, int offset);
}
