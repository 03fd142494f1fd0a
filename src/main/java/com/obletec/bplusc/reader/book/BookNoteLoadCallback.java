/*
 * Handles the outcome of a login attempt made while book notes were loading. On success it starts
 * a new book-note session on the reader. Otherwise it clears the loading flag, marks notes as
 * changed and passes the stored status to the chapter list as a load failure.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.Logger;

class BookNoteLoadCallback implements LoginCallback {
    final BookNoteLoadListener owner;
    final String status;

    BookNoteLoadCallback(final BookNoteLoadListener listener, final String status)
    {
        owner = listener;
        this.status = status;
    }

    @Override
    public void resendRequest(boolean ifLogin)
    {
        if(ifLogin)
        {
            // 登陆成功后的操作，重新请求书评列表
            Logger.info(owner.reader.logTag, "zxc BookNoteGetter.onLoadFail() 7071");
            owner.reader.startBookNoteSession();
        }
        else
        {
            Logger.info(owner.reader.logTag, "zxc BookNoteGetter.onLoadFail() status = " + status);
            owner.reader.isBookNoteLoading = false;
            owner.reader.isNoteChanged = true;

            // The chapter list view may not exist, and then the failure notice is skipped.
            if (owner.reader.chapterListView != null)
                owner.reader.chapterListView.onBookNoteLoadFailed(status);

        }
    }
}
