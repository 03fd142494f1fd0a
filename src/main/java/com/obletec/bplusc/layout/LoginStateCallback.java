/*
 * Runs when a login opened from the menu completes, and reloads the personal page only while
 * getCurrentTab() returns 3.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.AfterLoginCallback;

class LoginStateCallback extends AfterLoginCallback {
    final UnloginMyPageView owner;

    LoginStateCallback(UnloginMyPageView owner) {

        this.owner = owner;
    }

    @Override
    public void execute() {
        if (LocalMainActivity.getInstance().getCurrentTab() == 3) {
            LocalMainActivity.getInstance().reloadPersonalPage();
        }
    }

}
