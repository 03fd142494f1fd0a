/*
 * Starts a login when tapped, using the owning list view's context and login callback.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class LoginClickListener implements View.OnClickListener {
    final ListeningChapterListView owner;

    LoginClickListener(ListeningChapterListView listView) {
        this.owner = listView;
    }

    public void onClick(View v) {
        LoginManager.login(this.owner.context, this.owner.loginCallback);
    }
}
