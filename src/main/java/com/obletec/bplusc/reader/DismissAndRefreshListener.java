/*
 * Click handler that closes its ConfirmDialog and then asks the owning FascicleList to refresh, so
 * the refresh runs after the dialog is gone.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DismissAndRefreshListener implements View.OnClickListener {
    final FascicleList host;
    final ConfirmDialog dialog;

    DismissAndRefreshListener(FascicleList list, ConfirmDialog confirmDialog) {
        host = list;
        dialog = confirmDialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        host.refreshList();
    }
}
