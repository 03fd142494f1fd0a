package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Replies for the bookmark sync: 37 the bookmarks of the server (result code in arg1), 20 a cover
 * downloaded.
 */
class BookshelfHandler extends Handler
{
    final LocalBookMarkSynchronizer owner;

    BookshelfHandler(LocalBookMarkSynchronizer owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Once the synchroniser is cancelled every late reply is dropped.
        if (owner.cancelled)
        {
            return;
        }
        if (msg.what == 37)
        {
            // Result code 0 is success; any other code reports a failed sync with -1.
            if (msg.arg1 == 0)
            {
                owner.handleSyncResult(msg.getData(), 37);
            }
            else
            {
                owner.sendSyncResultBroadcast(false, -1);
            }
        }
        else if (msg.what == 20)
        {
            owner.sendBookshelfUpdateBroadcast();
        }
    }
}
