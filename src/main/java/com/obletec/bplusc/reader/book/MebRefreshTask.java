/*
 * Runnable posted after the switch to ONLINE; it reopens the reader's chapter list.
 */
package com.obletec.bplusc.reader.book;

class MebRefreshTask implements Runnable {
    final MebObserver owner;

    MebRefreshTask(final MebObserver observer)
    {
        owner = observer;
    }

    @Override
    public void run()
    {
        owner.reader.openChapterList();
    }
}
