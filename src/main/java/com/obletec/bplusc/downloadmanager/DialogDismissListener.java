/*
 * Button handler that only dismisses the confirm dialog it was built with; it changes no list,
 * record or download state.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DialogDismissListener implements android.view.View.OnClickListener {
    DialogDismissListener(DMView view, ConfirmDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }

    final ConfirmDialog dialog;
    final DMView view;
}
