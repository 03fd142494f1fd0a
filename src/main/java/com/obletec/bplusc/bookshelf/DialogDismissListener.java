package com.obletec.bplusc.bookshelf;

/**
 * Called when a dialog shown over a shelf or web page should be closed.
 */
public interface DialogDismissListener {
    /**
     * Implementations close their own dialog; nothing tells them which one.
     */
    void dismissDialog();
}
