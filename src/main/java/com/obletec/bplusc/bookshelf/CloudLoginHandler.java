package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Starts a login flow when message 2 or 3 arrives, choosing the listener that should continue
 * after login; other codes are ignored.
 */
class CloudLoginHandler extends Handler {
    LocalBookshelf shelf;

    CloudLoginHandler(LocalBookshelf localBookshelf) {
        this.shelf = localBookshelf;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                // Code 2 continues into sync after login, code 3 into refresh.
                LocalLoginUtil.getInstance(shelf.activity).startLoginCallback(true, shelf.syncLoginListener, 3);
                return;
            case 3:
                LocalLoginUtil.getInstance(shelf.activity).startLoginCallback(true, shelf.refreshLoginListener, 3);
                return;
            default:
                return;
        }
    }
}
