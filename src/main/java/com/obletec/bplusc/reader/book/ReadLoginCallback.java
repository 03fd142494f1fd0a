/*
 * Runs after the login started by LoginCheckedPlayer.isActive: it sets started and removes the
 * current bookmark. If login is cancelled, the pull bookmark view is hidden instead.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.AfterLoginCallback;

class ReadLoginCallback extends AfterLoginCallback {
    final LoginCheckedPlayer owner;

    ReadLoginCallback(LoginCheckedPlayer o) {
        owner = o;
    }

    @Override
    public void execute() {
        owner.started = true;
        owner.reader.removeCurrentBookMark();
    }

    @Override
    public void onCancel() {
        owner.reader.pullBookMarkView.setVisible(false);
    }
}
