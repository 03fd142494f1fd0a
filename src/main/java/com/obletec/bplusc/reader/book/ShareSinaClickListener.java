/*
 * The sina entry only shows the not-supported toast, then dismisses the dialog.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ShareSinaClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareSinaClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.showNotSupportedToast();
        dialog.dismiss();
    }
}
