/*
 * Retry button of a ConfirmDialog. It dismisses the dialog, re-initialises and resets the model's
 * SMS helper, then asks the model to log in again. The retry therefore starts from a fresh SMS
 * helper state.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class RemindRetryListener implements View.OnClickListener
{
    final ConfirmDialog        alertDialog;
    final LoginModel loginModel;

    RemindRetryListener(LoginModel loginModel, ConfirmDialog alertDialog)
    {
        this.loginModel = loginModel;
        this.alertDialog = alertDialog;
    }

    public void onClick(View view)
    {
        this.alertDialog.dismiss();
        this.loginModel.smsHelper.init(this.loginModel.context);
        this.loginModel.smsHelper.resetState();
        this.loginModel.retryLogin();
    }
}
