package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Cancel button of the error dialog: the waiting requests are dropped.
 */
class ErrorCancelClickListener implements View.OnClickListener
{
    final ErrorDialogHelper helper;

    final ConfirmDialog dialog;

    ErrorCancelClickListener(ErrorDialogHelper helper, ConfirmDialog dialog)
    {
        this.helper = helper;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // The pending state lives in static fields of ErrorDialogHelper, not in the helper kept
        // here.
        dialog.dismiss();
        if (ErrorDialogHelper.pendingCallbacks != null)
        {
            // false drops the waiting requests rather than sending them.
            ErrorDialogHelper.resendPendingRequests(false);
        }
    }
}
