/*
 * Handles the OK choice in the reminder dialog. It records the reminder as shown with no number
 * bound, notifies the shared result handler if one is set, and closes the dialog activity.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

class RemindOkListener implements View.OnClickListener
{
    final ConfirmDialog        alertDialog;
    final KindlyRemindDialog dialog;

    RemindOkListener(KindlyRemindDialog dialog, ConfirmDialog alertDialog)
    {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    public void onClick(View view)
    {
    	alertDialog.dismiss();
        PreferenceStore.init(dialog);
        PreferenceStore.setKindlyRemind(true);
        PreferenceStore.setBindNumber(false);
        PreferenceStore.setHaveBindState(false);
        // The notification is sent before finish. Without a handler the activity still finishes.
        if (KindlyRemindDialog.resultHandler != null)
        {
            KindlyRemindDialog.resultHandler.sendEmptyMessage(KindlyRemindDialog.MSG_REMIND_DONE);
            this.dialog.finish();
            return;
        }

        this.dialog.finish();
    }
}
