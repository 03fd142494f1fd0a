/*
 * Runnable that calls refresh on its host's owner, looking up the owner only when it runs.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

class DelayedRefreshTask implements Runnable {

    final RefreshHost host;

    DelayedRefreshTask(RefreshHost host){
        this.host = host;
    }

    @Override
    public void run() {
        host.owner.refresh();

    }
}
