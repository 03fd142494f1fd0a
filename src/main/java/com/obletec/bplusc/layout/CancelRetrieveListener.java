/*
 * Cancel button handler for a confirm dialog on the mobile password retrieval screen: it closes
 * the dialog, then finishes that activity without sending anything.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class CancelRetrieveListener implements View.OnClickListener {
    final MobileUserRetrievePassword activity;
    final ConfirmDialog dialog;

    CancelRetrieveListener(MobileUserRetrievePassword activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
