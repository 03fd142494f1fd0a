package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Cancel of the cloud-sync prompt: only the "do not remind" choice is kept.
 */
class EyeProtectionDialogClickListener implements View.OnClickListener
{
    final LocalLoginUtil util;

    final ConfirmDialog dialog;

    EyeProtectionDialogClickListener(LocalLoginUtil util, ConfirmDialog dialog)
    {
        this.util = util;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // This stores the same value as the cancel listener, so a tap and a back press leave the
        // same setting.
        PreferenceStore.setCloudSynRemind(util.noRemindCheckBox.isChecked());
        PreferenceStore.commit();
        // The dialog is dismissed only after the choice is committed.
        dialog.dismiss();
    }
}
