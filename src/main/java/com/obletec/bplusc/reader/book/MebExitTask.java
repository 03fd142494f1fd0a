/*
 * Runnable posted to the page handler when no network is available: it reports the reader's
 * chapterIndex through ErrorNotifier, then finishes the reader.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.app.ErrorNotifier;

class MebExitTask implements Runnable {
    final MebObserver owner;

    MebExitTask(final MebObserver observer)
    {
        owner = observer;
    }

    @Override
    public void run()
    {
        ErrorNotifier.getInstance(owner.reader.getApplicationContext()).notifyError(owner.reader.chapterIndex);
        owner.reader.finish();
    }
}
