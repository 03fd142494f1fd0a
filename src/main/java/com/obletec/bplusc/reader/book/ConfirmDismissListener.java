/*
 * On click, sets isToolbarVisible to true, dismisses connectRetryDialog and stops speech, in that
 * order.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ConfirmDismissListener implements View.OnClickListener {
    final BookReader reader;

    ConfirmDismissListener(BookReader r) {
        reader = r;
    }

    @Override
    public void onClick(View v) {
        reader.isToolbarVisible = true;
        reader.connectRetryDialog.dismiss();
        reader.stopSpeaking();
    }
}
