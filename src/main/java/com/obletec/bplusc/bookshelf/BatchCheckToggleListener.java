package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.CheckBox;

/**
 * The row under the delete question for several books toggles its check box (also delete the downloaded file).
 */
class BatchCheckToggleListener implements View.OnClickListener
{
    final DeleteDialogHelper helper;

    final CheckBox checkBox;

    BatchCheckToggleListener(DeleteDialogHelper helper, CheckBox checkBox)
    {
        this.helper = helper;
        this.checkBox = checkBox;
    }

    public void onClick(View view)
    {
        // A click anywhere on the row flips the box, so the row acts as its label.
        checkBox.setChecked(!checkBox.isChecked());
    }
}
