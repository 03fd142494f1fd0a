package com.obletec.bplusc.reader;

/**
 * Callbacks for toolbar and voice items, each identified by its ReaderButton.
 */
public interface PaperItemListener {
    /**
     * Called when an item is clicked.
     *
     * @param item the clicked item
     */
    void onItemClicked(ReaderButton item);

    /**
     * Called when an item that needs the network or the TTS plugin is requested.
     *
     * @param item the requested item
     */
    void onItemRequested(ReaderButton item);
}
