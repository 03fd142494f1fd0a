package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;

/**
 * A book cover finished downloading (result code 0 in arg2): the shelf shows it.
 */
class DownloadModel extends Handler
{
    DownloadModel()
    {
        // Bound to the main looper, so messages sent from download threads are handled on the main
        // thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Only code 0 sends the broadcast; with no context, nothing happens.
        if (msg.arg2 == 0 && AccountManager.getContext() != null)
        {
            AccountManager.getContext().sendBroadcast(new Intent("action_localbookshelf_update_imagecom.zensario.client"));
        }
    }
}
