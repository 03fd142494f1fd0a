package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.CheckBox;

/**
 * The row under a delete question toggles its check box (also delete the downloaded file).
 */
class SingleCheckToggleListener implements View.OnClickListener
{
    final DeleteDialogHelper helper;

    final CheckBox checkBox;

    SingleCheckToggleListener(DeleteDialogHelper helper, CheckBox checkBox)
    {
        this.helper = helper;
        this.checkBox = checkBox;
    }

    public void onClick(View view)
    {
        // A tap anywhere on the row flips the box, the same as a tap on the box.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
