/*
 * The cancel button's listener only dismisses the dialog and shares nothing.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ShareDialogCancelClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareDialogCancelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
