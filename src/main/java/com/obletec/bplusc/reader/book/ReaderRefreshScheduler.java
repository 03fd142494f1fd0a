package com.obletec.bplusc.reader.book;

import android.os.Handler;

/**
 * Refreshes the tools bar once after a delay; a new request replaces the one waiting.
 */
class ReaderRefreshScheduler
{
    final ReaderToolsBar owner;
    /**
     * The Handler binds to the looper of the thread that builds it, so the scheduler must be made
     * on a looper thread.
     */
    private final Handler handler = new Handler();
    private final Runnable task = new ReaderRefreshTask(this);

    ReaderRefreshScheduler(ReaderToolsBar owner)
    {
        this.owner = owner;
    }

    void schedule(long delayMillis)
    {
        // Removing first keeps at most one refresh waiting, so the latest delay wins.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
    }
}
