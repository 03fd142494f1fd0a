package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

/**
 * The "current folder" line of the folder dialog: the book is taken out of its folder.
 */
class ChapterRetryListener implements View.OnClickListener
{
    final FolderSelectDialog dialog;

    ChapterRetryListener(FolderSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // The dialog closes first. The listener is told only after the book has left its folder.
        dialog.dismiss();
        dialog.removeFromFolder();
        if (dialog.listener != null)
        {
            dialog.listener.onFolderChanged();
        }
    }
}
