/*
 * Forwards folder events to BookshelfAdapter: a folder change refreshes its folders, dismissal
 * refreshes the whole view, and the refreshed notification is ignored.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.FolderListener;

class FolderActionListener implements FolderListener {
    private final BookshelfAdapter owner;

    FolderActionListener(final BookshelfAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onFolderChanged() {
        owner.refreshFolders();
    }

    @Override
    public void dismiss() {
        owner.refreshView();
    }

    @Override
    public void onFolderRefreshed() {

    }
}
