/*
 * Dismisses a ConfirmDialog and, only when the SMS retrieve-password page is at the RESET_PASSWORD
 * step, sends that page back to the verification-code view through its static instance.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

final class ResetClickListener implements View.OnClickListener {

    /**
     * My reset password dialog
     */
    final ConfirmDialog dialog;

    ResetClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (RetrieveStep.RESET_PASSWORD == SMSCodeRetrievePassword.instance.step) {
            SMSCodeRetrievePassword.instance.initVerificationCodeView();
        }
    }
}
