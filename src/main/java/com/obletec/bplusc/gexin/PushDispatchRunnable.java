/*
 * Background task that takes one queued callback and requests a push token for it, holding the
 * queue's lock so these requests run one at a time.
 */
package com.obletec.bplusc.gexin;

class PushDispatchRunnable implements Runnable {
    final GexinMessageDispatcher dispatcher;

    PushDispatchRunnable(GexinMessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        synchronized (this.dispatcher.pushQueue) {
            this.dispatcher.pushSender.requestToken((PushCallback)this.dispatcher.pushQueue.poll());
        }
    }
}
