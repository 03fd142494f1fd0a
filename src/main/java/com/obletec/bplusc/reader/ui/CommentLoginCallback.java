/*
 * After a re-login started by CommentIssueHandler, a successful login shows the loading dialog and
 * resubmits the comment; a failed login does nothing.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.login.LoginCallback;

class CommentLoginCallback implements LoginCallback {

    final CommentIssueHandler handler;

    CommentLoginCallback(CommentIssueHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void resendRequest(boolean success) {
        if (success) {
            handler.issue.showLoadingDialog();
            handler.issue.submitComment();
        }
    }
}
