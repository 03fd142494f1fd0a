/*
 * Handles the bind choice in the reminder dialog. It records the reminder as answered with a bind,
 * opens the payment-number binding screen for a result, and notifies the shared result handler if
 * one is set.
 */
package com.obletec.bplusc.login;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

class RemindBindListener implements View.OnClickListener
{
    final ConfirmDialog        alertDialog;
    final KindlyRemindDialog dialog;

    RemindBindListener(KindlyRemindDialog dialog, ConfirmDialog alertDialog)
    {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    public void onClick(View view)
    {
    	alertDialog.dismiss();
        // Preferences are initialised with the dialog as context before anything is written to
        // them.
        PreferenceStore.init(dialog);
        PreferenceStore.setKindlyRemind(true);
        PreferenceStore.setHaveBindState(true);
        Intent intent = new Intent(dialog, BindPaymentNumber.class);
        intent.addFlags(131072);
        // The dialog activity is not finished here, unlike in the OK listener, so it stays to
        // receive the result for bindRequestCode.
        dialog.startActivityForResult(intent, dialog.bindRequestCode);
        if (KindlyRemindDialog.resultHandler != null)
        {
            KindlyRemindDialog.resultHandler.sendEmptyMessage(KindlyRemindDialog.MSG_REMIND_DONE);
        }
    }
}
