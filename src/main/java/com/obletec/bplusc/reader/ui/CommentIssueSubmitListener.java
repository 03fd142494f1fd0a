/*
 * Validates and sends the comment on click. The trimmed input is stored in commentText, and empty
 * text or a missing network each stop with a toast. Otherwise the loading dialog is shown before
 * submitComment, so the result handler has a dialog to dismiss.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.zensario.client.R;

class CommentIssueSubmitListener implements android.view.View.OnClickListener {

    final CommentIssue issue;
    
    CommentIssueSubmitListener(CommentIssue issue) {
        this.issue = issue;
    }

    @Override
    public void onClick(View v) {
        issue.commentText = issue.inputEdit.getText().toString().trim();
        if (issue.commentText == null || issue.commentText.equals("")) {
            // 请输入内容
            if (issue.contentId == null) {
                Toast.makeText(issue, R.string.feedback_not_empty, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(issue, R.string.comment_issue_not_empty, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(issue, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        issue.showLoadingDialog();
        issue.submitComment();
    }

}
