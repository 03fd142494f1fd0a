/*
 * Posted when there is no network before first info loads; it shows the reader's first-chapter
 * dialog.
 */
package com.obletec.bplusc.reader.book;

class OnlineFallbackTask implements Runnable {
    final MebObserver owner;

    OnlineFallbackTask(final MebObserver observer)
    {
        owner = observer;
    }

    @Override
    public void run()
    {
        owner.reader.showFirstChapterDialog();
    }
}
