package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

/**
 * The folder dialog's close button.
 */
class ContactAdapter implements View.OnClickListener
{
    final FolderSelectDialog dialog;

    ContactAdapter(FolderSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Closes without any change, and no listener is told.
     */
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
