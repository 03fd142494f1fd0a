/*
 * Callback given a view's page index each time that view tries to build a detail tile.
 */
package com.obletec.bplusc.reader.pdf.gallery;

public interface PageChangeListener {
    public void onPageChanged(int pageIndex);
}
