/*
 * Confirm button of the default warning alert; it dismisses only the dialog it was built with, not
 * the shared LoginAlerts.dialog, and sends no handler message.
 */
package com.obletec.bplusc.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

final class ConfirmDefaultDismissListener implements OnClickListener {
    final ConfirmDialog dialog;

    ConfirmDefaultDismissListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
