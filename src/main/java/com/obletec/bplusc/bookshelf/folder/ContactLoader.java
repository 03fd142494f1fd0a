package com.obletec.bplusc.bookshelf.folder;

import com.obletec.bplusc.database.model.FolderRecord;

/**
 * Moves the chosen books into a folder off the main thread, then tells the dialog's handler.
 */
class ContactLoader implements Runnable
{
    final FolderSelectDialog dialog;

    final FolderRecord folder;

    ContactLoader(FolderSelectDialog dialog, FolderRecord folder)
    {
        this.dialog = dialog;
        this.folder = folder;
    }

    public void run()
    {
        // Runs off the main thread. Message 0 is sent only after the move has finished.
        dialog.moveItemsTo(folder);
        dialog.handler.sendEmptyMessage(0);
    }
}
