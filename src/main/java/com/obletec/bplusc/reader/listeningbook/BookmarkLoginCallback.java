package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * Once logged in, adds a bookmark at the position heard.
 */
class BookmarkLoginCallback extends LoginCallback2 {

    final ListeningBookActivity activity;

    BookmarkLoginCallback(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.addUserBookmark();
    }
}
