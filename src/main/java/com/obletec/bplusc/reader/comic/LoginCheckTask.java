/*
 * Runs after login: with a network it shows the reader's progress dialog and then requests chapter
 * info; without one it only shows the network error hint.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.zensario.client.R;

class LoginCheckTask extends AfterLoginCallback {
    final ComicReader reader;

    LoginCheckTask(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            this.reader.showProgressDialog();
            this.reader.requestChapterInfo();
            return;
        }
        this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
    }
}
