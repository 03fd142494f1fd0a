/*
 * Starts the login flow on the shelf's activity when a message asks for it, and hands over the
 * listener that continues once login completes. Codes other than 2 and 3 are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

class CloudLoginHandler extends Handler {
    LocalBookshelf shelf;

    CloudLoginHandler(LocalBookshelf localBookshelf) {
        this.shelf = localBookshelf;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                // Code 2 continues into backup after login, code 3 into sync.
                LocalLoginUtil.getInstance(shelf.activity).startLoginCallback(true, shelf.backupLoginListener, 3);
                return;
            case 3:
                LocalLoginUtil.getInstance(shelf.activity).startLoginCallback(true, shelf.cloudSyncLoginListener, 3);
                return;
            default:
                return;
        }
    }
}
