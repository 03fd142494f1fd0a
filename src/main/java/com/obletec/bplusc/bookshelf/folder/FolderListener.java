package com.obletec.bplusc.bookshelf.folder;

/**
 * Told about the shelf's folder and delete dialogs: books were moved between folders, the
 * dialog's work is done (it closes), or the folder's contents were listed again.
 */
public interface FolderListener
{
    /**
     * Books were moved between folders, so a shelf already shown is out of date.
     */
    void onFolderChanged();

    void dismiss();

    void onFolderRefreshed();
}
