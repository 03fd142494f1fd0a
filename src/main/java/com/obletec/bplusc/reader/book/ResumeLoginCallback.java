/*
 * Runs after the login started by LoginCheckedPlayer.isPaused: it sets started and adds the
 * current bookmark. If login is cancelled, the pull bookmark view is hidden instead.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.AfterLoginCallback;

class ResumeLoginCallback extends AfterLoginCallback {
    final LoginCheckedPlayer owner;

    ResumeLoginCallback(LoginCheckedPlayer o) {
        owner = o;
    }

    @Override
    public void execute() {
        owner.started = true;
        owner.reader.addCurrentBookMark();
    }

    @Override
    public void onCancel() {
        owner.reader.pullBookMarkView.setVisible(false);
    }
}
