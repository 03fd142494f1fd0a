/*
 * Wraps a call to refresh() on the scheduler's owner in a Runnable, so the refresh can be run
 * later as a task.
 */
package com.obletec.bplusc.reader.book;

class ReaderRefreshTask implements Runnable {
    final ReaderRefreshScheduler task;

    ReaderRefreshTask(ReaderRefreshScheduler task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.refresh();
    }
}
