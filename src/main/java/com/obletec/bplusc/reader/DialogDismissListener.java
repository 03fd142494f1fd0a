/*
 * Click handler for a FascicleList confirm dialog whose only action is closing that dialog, with
 * no refresh or reload.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DialogDismissListener implements View.OnClickListener {
    final FascicleList host;
    final ConfirmDialog dialog;

    DialogDismissListener(FascicleList list, ConfirmDialog confirmDialog) {
        host = list;
        dialog = confirmDialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
