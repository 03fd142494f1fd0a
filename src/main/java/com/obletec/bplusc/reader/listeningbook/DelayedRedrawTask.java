/*
 * Reposts the disk view's frame task to run 300 ms later on the view's handler, replacing any
 * pending run; it does nothing once that handler has been cleared.
 */
package com.obletec.bplusc.reader.listeningbook;

class DelayedRedrawTask implements Runnable {

    final DiskCoverView owner;

    DelayedRedrawTask(DiskCoverView view) {       
        owner = view;
    }

    @Override
    public void run() {          
        if(owner.handler != null){
            owner.handler.removeCallbacks(owner.drawRunnable);
            owner.handler.postDelayed(owner.drawRunnable, 300);
        }
    }
}
