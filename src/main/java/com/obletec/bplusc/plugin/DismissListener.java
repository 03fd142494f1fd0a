/*
 * Click listener for a dialog button that dismisses the dialog it was built with and changes
 * nothing else.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final TTSInstallReceiver receiver;
    final ReaderDownloadDialog dialog;
    DismissListener(TTSInstallReceiver receiver,ReaderDownloadDialog dialog){
        this.receiver=receiver;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
