/*
 * A TimerTask that, on the Timer's own thread, posts empty message 0 to the dialog's handler and
 * then hides the dialog's loading indicator.
 */
package com.obletec.bplusc.shakelottery;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final ResultDialog dialog;

    RefreshTimerTask(ResultDialog parent) {
        super();
        dialog = parent;
    }

    @Override
    public void run() {
        dialog.handler.sendEmptyMessage(0);
        dialog.hideLoading();
    }
}
