/*
 * Confirm action of the share prompt for what 71: closes the dialog, cuts commentText, shows the
 * loading dialog, and sends contentID, content and weiboList through a new
 * ShareContentWiboPresenter kept in secondReplyPresenter, whose result reaches resultHandler.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.ShareContentWiboPresenter;

class ShareWeiboRepublishListener implements android.view.View.OnClickListener {

    final CommentIssueHandler handler;
    final ConfirmDialog dialog;
    
    ShareWeiboRepublishListener(CommentIssueHandler handler, ConfirmDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Text of 100 or more characters keeps its first 100, and the shortened text is written
        // back into commentText.
        if (handler.issue.commentText.length() >= 100) {
            handler.issue.commentText = handler.issue.commentText.substring(0, 100);
        }
        handler.issue.showLoadingDialog();
        Bundle bundle = new Bundle();
                
        // The earlier presenter is released before being replaced, so a repeated confirm does not
        // leave it unreleased.
        if (handler.issue.secondReplyPresenter != null) {
            handler.issue.secondReplyPresenter.release();
            handler.issue.secondReplyPresenter = null;
        }
        handler.issue.secondReplyPresenter = new ShareContentWiboPresenter(CommentIssue.currentInstance,
                handler.issue.resultHandler);
        bundle.putString("contentID", handler.issue.contentId);
        bundle.putString("content", handler.issue.commentText);
        bundle.putString("weiboList", handler.issue.defaultText);
        handler.issue.secondReplyPresenter.requestWithParams(bundle);
    }
}
