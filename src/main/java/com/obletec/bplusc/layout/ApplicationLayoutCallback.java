/*
 * Runs after a successful login started from the application row: it switches the main activity's
 * personal page into personal view and loads a fixed homepage address into it.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.AfterLoginCallback;

class ApplicationLayoutCallback extends AfterLoginCallback {
    final UnloginMyPageView owner;

    ApplicationLayoutCallback(UnloginMyPageView owner) {

        this.owner = owner;
    }

    @Override
    public void execute() {
        LocalMainActivity.getInstance().personalWebPage.setPersonalView();
        LocalMainActivity.getInstance().personalWebPage.loadUrl("http://wap.bookstore.example/hbc/p/MyPHomepage.jsp?vt=3", false);
    }

}
