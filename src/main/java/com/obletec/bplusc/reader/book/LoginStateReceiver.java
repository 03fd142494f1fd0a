/*
 * On a login broadcast, reloads reader info if the bookshelf id list is missing or empty. It then
 * requests the content bookmark only if the book is not finished, no chapter is pending or loaded,
 * and first info has arrived.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;

class LoginStateReceiver extends BroadcastReceiver {
    final BookReader reader;

    LoginStateReceiver(BookReader r) {
        reader = r;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(reader.logTag,
                "zxc Login receive() = " + LoginModel.getLoginStatus());
        if ((reader.bookshelfIds == null)
                || (reader.bookshelfIds.size() == 0)) {
            reader.loadReaderInfo();
        }
        if (!reader.finished
                && !reader.chapterPending
                && !reader.chapterLoaded
                && reader.firstInfoLoaded) {
            Logger.info(reader.logTag,
                    "zxc Login receive() -> sendGetContentBookMarkRequest");
            reader.sendGetContentBookMarkRequest();
        }
    }
}
