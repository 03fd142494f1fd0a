package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Retry button of the error dialog: the waiting requests are sent again.
 */
class ErrorConfirmClickListener implements View.OnClickListener
{
    final ErrorDialogHelper helper;

    final ConfirmDialog dialog;

    ErrorConfirmClickListener(ErrorDialogHelper helper, ConfirmDialog dialog)
    {
        this.helper = helper;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
        if (ErrorDialogHelper.pendingCallbacks != null)
        {
            // true sends the waiting requests again.
            ErrorDialogHelper.resendPendingRequests(true);
        }
    }
}
