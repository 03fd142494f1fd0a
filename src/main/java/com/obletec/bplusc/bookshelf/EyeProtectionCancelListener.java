package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

import com.obletec.bplusc.prefs.PreferenceStore;

/**
 * The cloud-sync prompt was backed out of: the "do not remind" choice is kept.
 */
class EyeProtectionCancelListener implements DialogInterface.OnCancelListener
{
    final LocalLoginUtil util;

    EyeProtectionCancelListener(LocalLoginUtil util)
    {
        this.util = util;
    }

    public void onCancel(DialogInterface dialog)
    {
        // The checkbox is read when the dialog is cancelled, so its last state is what gets
        // stored.
        PreferenceStore.setCloudSynRemind(util.noRemindCheckBox.isChecked());
        PreferenceStore.commit();
    }
}
