package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Cancel button of the login-failed dialog: the login ends as failed.
 */
class LogoutDialogClickListener implements View.OnClickListener
{
    final LocalLoginUtil util;

    final ConfirmDialog dialog;

    LogoutDialogClickListener(LocalLoginUtil util, ConfirmDialog dialog)
    {
        this.util = util;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // The dialog and then the login page are closed before the failure is reported.
        dialog.dismiss();
        util.closeLoginFragment();
        util.onLoginFailed();
    }
}
