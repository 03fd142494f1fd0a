package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.Toast;

import com.zensario.client.R;

/**
 * The comment is posted; it is not shared to Weibo.
 */
class ShareWeiboPublishCancelListener implements View.OnClickListener
{
    final CommentIssueHandler handler;
    final ConfirmDialog dialog;

    ShareWeiboPublishCancelListener(CommentIssueHandler handler, ConfirmDialog dialog)
    {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        Toast.makeText(handler.issue, R.string.comment_issue_success, Toast.LENGTH_SHORT).show();
        handler.issue.finish();
    }
}
