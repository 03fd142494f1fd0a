/*
 * Background task that takes one queued payload and dispatches it, holding the queue's lock so
 * these dispatches run one at a time; each enqueue starts one task, so each poll finds a payload.
 */
package com.obletec.bplusc.gexin;

import com.obletec.bplusc.util.Logger;

class WakeUpRunnable implements Runnable {
    final GexinMessageDispatcher dispatcher;

    WakeUpRunnable(GexinMessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        synchronized (this.dispatcher.wakeUpQueue) {
        	Logger.info("GexinSdkMsgReceiver", "wakeUpApp Runnable");
            this.dispatcher.dispatchWorker.dispatchPushMessage((String)this.dispatcher.wakeUpQueue.poll());
        }
    }
}
