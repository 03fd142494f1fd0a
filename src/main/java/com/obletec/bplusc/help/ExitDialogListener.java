package com.obletec.bplusc.help;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * OK button of the exit reminder: closes the dialog and its fragment.
 */
class ExitDialogListener implements View.OnClickListener
{
    final ExitRemindDialog fragment;

    final ConfirmDialog dialog;

    ExitDialogListener(ExitRemindDialog fragment, ConfirmDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // One click closes both: the confirm dialog first, then the fragment that hosts the
        // reminder.
        dialog.dismiss();
        fragment.dismiss();
    }
}
