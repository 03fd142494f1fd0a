package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Confirm of the cloud-sync prompt: the "do not remind" choice is kept and the shelf is
 * synchronised with the cloud now.
 */
class ConfirmEyeProtectionClickListener implements View.OnClickListener
{
    final LocalLoginUtil util;

    final ConfirmDialog dialog;

    ConfirmEyeProtectionClickListener(LocalLoginUtil util, ConfirmDialog dialog)
    {
        this.util = util;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // The choice is stored and committed before the dialog closes and the sync starts.
        PreferenceStore.setCloudSynRemind(util.noRemindCheckBox.isChecked());
        PreferenceStore.commit();
        dialog.dismiss();
        // With no main activity the choice is still kept, but no sync starts.
        if (LocalMainActivity.getInstance() != null)
        {
            LocalMainActivity.getInstance().getLocalBookshelf().startCloudSync();
        }
    }
}
