/*
 * Runs after a login started from the login button. Like the application-row callback, it puts the
 * personal page into personal view and loads the fixed homepage address.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.AfterLoginCallback;

class LoginButtonCallback extends AfterLoginCallback {
    final UnloginMyPageView owner;

    LoginButtonCallback(UnloginMyPageView owner) {

        this.owner = owner;
    }

    @Override
    public void execute() {
        LocalMainActivity.getInstance().personalWebPage.setPersonalView();
        LocalMainActivity.getInstance().personalWebPage.loadUrl("http://wap.bookstore.example/hbc/p/MyPHomepage.jsp?vt=3", false);       
    }

}
