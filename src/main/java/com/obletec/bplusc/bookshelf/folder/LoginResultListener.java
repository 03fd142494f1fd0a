package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

/**
 * The folder dialog's "new folder" button.
 */
class LoginResultListener implements View.OnClickListener
{
    final FolderSelectDialog dialog;

    LoginResultListener(FolderSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // The folder dialog closes before the new-folder flow starts.
        dialog.dismiss();
        dialog.addFolder();
    }
}
