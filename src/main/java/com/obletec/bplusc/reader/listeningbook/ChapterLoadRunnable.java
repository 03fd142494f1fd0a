package com.obletec.bplusc.reader.listeningbook;

import android.os.Message;

/**
 * Loads the chapter list of a book off the main thread, then hands it to the screen.
 */
class ChapterLoadRunnable implements Runnable {

    final ListeningBookActivity activity;
    final ListeningBookInfo bookInfo;

    ChapterLoadRunnable(ListeningBookActivity activity, ListeningBookInfo bookInfo) {
        this.activity = activity;
        this.bookInfo = bookInfo;
    }

    @Override
    public void run() {
        // The handler is read once into a local; if the screen has already cleared it, the list is
        // dropped.
        ChapterListLoader loader = activity.pageListBackground;
        if (loader != null) {
            loader.sendMessage(Message.obtain(loader, 0, bookInfo));
        }
    }
}
