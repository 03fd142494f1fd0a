/*
 * Adapts the long-press dialog to FolderListener for the delete helper: change and refresh calls
 * do nothing, and dismiss() forwards to the dialog's own listener.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.FolderListener;

class FolderCallback implements FolderListener {
	final LongPressDialog owner;
	
	FolderCallback(LongPressDialog dialog) {
		this.owner = dialog;
	}
	
    @Override
    public void onFolderChanged() {
    }

    @Override
    public void onFolderRefreshed() {
    }

    @Override
    public void dismiss() {
        owner.folderCallback.onFolderChanged();
    }

}
