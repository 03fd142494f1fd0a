/*
 * Main-thread handler that maps message codes to shelf controller refreshes: code 1 reloads the
 * system books and code 20 refreshes the cover images. Other codes do nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

class RefreshMessageHandler extends Handler {
    LocalBookshelf shelf;

    RefreshMessageHandler(LocalBookshelf localBookshelf) {
        this.shelf = localBookshelf;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                shelf.shelfController.refreshSystemBooks();
                return;
            case 20:
                shelf.shelfController.refreshCoverImages();
                return;
            default:
                return;
        }
    }
}
