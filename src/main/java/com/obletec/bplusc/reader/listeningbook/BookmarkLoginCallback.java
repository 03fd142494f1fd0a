package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * Once logged in, adds a bookmark at the position heard.
 */
class BookmarkLoginCallback extends AfterLoginCallback {

    final ListeningBookActivity activity;

    BookmarkLoginCallback(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // The bookmark is taken when login finishes, not when the button was tapped.
        activity.addUserBookmark();
    }
}
