package com.obletec.bplusc.bookshelf;

import android.view.View;

/**
 * The "do not remind me" row of the cloud-sync prompt toggles its box.
 */
class SelectAllToggleListener implements View.OnClickListener
{
    final LocalLoginUtil util;

    SelectAllToggleListener(LocalLoginUtil util)
    {
        this.util = util;
    }

    public void onClick(View view)
    {
        // The whole row flips the box, not only the box itself.
        util.noRemindCheckBox.setChecked(!util.noRemindCheckBox.isChecked());
    }
}
