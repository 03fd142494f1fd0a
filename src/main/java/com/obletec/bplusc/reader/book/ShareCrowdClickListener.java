/*
 * The crowd entry of the share dialog only shows the not-supported toast, then dismisses the
 * dialog.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ShareCrowdClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareCrowdClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.showNotSupportedToast();
        dialog.dismiss();
    }
}
