package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the chapter list of the book once it has been loaded in the background.
 */
class ChapterListLoader extends Handler {

    final ListeningBookActivity activity;

    ChapterListLoader(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the current instance gets the list; a message meant for an older, replaced activity
        // is dropped.
        if (ListeningBookActivity.getInstance() == activity) {
            activity.showChapterList((ListeningBookInfo) msg.obj);
        }
    }
}
