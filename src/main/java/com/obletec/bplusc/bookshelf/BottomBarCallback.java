/*
 * Folder listener for the bottom bar that reacts only to dismissal, by hiding the bar and
 * switching the shelf to its local advertise view. Folder change and refresh events are ignored.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.FolderListener;

class BottomBarCallback implements FolderListener {
    final LocalBookShelfBottomBar bar;

    BottomBarCallback(LocalBookShelfBottomBar localBookShelfBottomBar) {
        this.bar = localBookShelfBottomBar;
    }

    @Override
    public void onFolderChanged() {
    }

    @Override
    public void dismiss() {
        this.bar.hideBar();
        this.bar.shelf.switchLocalAdvertiseView();
    }

    @Override
    public void onFolderRefreshed() {
    }
}
