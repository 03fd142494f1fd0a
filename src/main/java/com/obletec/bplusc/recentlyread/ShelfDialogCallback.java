package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.bookshelf.folder.FolderListener;

/**
 * After the book read last was moved or deleted from its dialog, the block shows what is left.
 */
class ShelfDialogCallback implements FolderListener
{
    final RecentlyReadBlock block;

    ShelfDialogCallback(RecentlyReadBlock block)
    {
        // Holds the block to reload; the dialog goes away either way, so both paths below reload
        // it.
        this.block = block;
    }

    public void onFolderChanged()
    {
        block.reload();
    }

    public void dismiss()
    {
        block.reload();
    }

    /**
     * Left empty: only a folder change or a dismiss reloads the block.
     */
    public void onFolderRefreshed()
    {
    }
}
