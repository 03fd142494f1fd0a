package com.obletec.bplusc.layout;

import android.view.View;

/**
 * Confirm button of the error alert: closes it and replays the waiting requests as failed.
 */
class DisconnectConfirmListener implements View.OnClickListener
{
    final ErrorDialogHelper dialog;

    DisconnectConfirmListener(ErrorDialogHelper dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // The flag is cleared before dismissing, so a later error can show the alert again.
        ErrorDialogHelper.alertDialogShowing = false;
        ErrorDialogHelper.alertDialog.dismiss();
        // A null pendingCallbacks means nothing is waiting. false reports the waiting requests as
        // failed instead of sending them.
        if (ErrorDialogHelper.pendingCallbacks != null)
        {
            ErrorDialogHelper.resendPendingRequests(false);
        }
    }
}
