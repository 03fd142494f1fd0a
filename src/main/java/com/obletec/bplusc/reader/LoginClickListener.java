/*
 * Starts a login on click, passing the view's context and its loginCallback to LoginManager.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class LoginClickListener implements View.OnClickListener {
    final ChapterListView chapterListView;

    LoginClickListener(ChapterListView chapterListView) {
        this.chapterListView = chapterListView;
    }

    @Override
    public void onClick(View v) {
        LoginManager.login(chapterListView.context, chapterListView.loginCallback);
    }
}
