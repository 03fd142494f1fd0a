package com.obletec.bplusc.layout;

import com.obletec.bplusc.reader.ui.DisconnectListener;
import com.obletec.bplusc.util.Logger;

/**
 * Cancel action of the disconnect dialog.
 */
class DisconnectCancelListener implements DisconnectListener {
    /**
     * The owning reporter helper.
     */
    final ErrorDialogHelper dialog;

    /**
     * Create a cancel listener bound to the given helper.
     */
    DisconnectCancelListener(ErrorDialogHelper dialog) {
        this.dialog = dialog;
    }

    /**
     * Close the disconnect dialog and drop the pending requests.
     */
    @Override
    public void onCancel() {
        Logger.info("lmy", "ErrorDialog showDisconnectDialog Cancel Action"); 
        ErrorDialogHelper.alertDialogShowing = false;
        ErrorDialogHelper.alertDialog.dismiss();
        if (ErrorDialogHelper.pendingCallbacks != null) {
            ErrorDialogHelper.resendPendingRequests(false);
        }
    }
}
