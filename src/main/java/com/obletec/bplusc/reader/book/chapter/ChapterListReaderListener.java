/*
 * onConfirm does nothing. onCancel reloads the chapter list with true only when paging is enabled,
 * a loader exists, the list is loaded, and no remaining-chapter load is running. With paging on
 * but the loader busy, nothing happens; otherwise the toolbar state is reset to -1.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.reader.ConfirmCancelListener;

class ChapterListReaderListener implements ConfirmCancelListener {

    ChapterListReaderListener(ChapterListActivity owner) {
        this.owner = owner;
    }

    final ChapterListActivity owner;

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        if (owner.pagingEnabled && owner.loader != null) {
            if (owner.loader.isLoaded() && !owner.loader.isLoadingRemain()) {
                owner.loader.loadChapterList(true);
            }
        } else {
            owner.toolbar.setLoadState(-1);
        }
    }
}
