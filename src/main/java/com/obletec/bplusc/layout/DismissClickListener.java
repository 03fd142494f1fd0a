/*
 * Click handler that only dismisses the ConfirmDialog it was built with and has no other effect on
 * the page.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

final class DismissClickListener implements View.OnClickListener {

    /**
     * dialog
     */
    final ConfirmDialog dialog;

    DismissClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
