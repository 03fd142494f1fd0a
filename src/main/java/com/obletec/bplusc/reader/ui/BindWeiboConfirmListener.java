package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.content.Intent;

import com.obletec.bplusc.reader.ui.share.BindWeiBo;

/**
 * Opens the Weibo binding page, so the comment can be shared once bound.
 */
class BindWeiboConfirmListener implements View.OnClickListener
{
    final CommentIssueHandler handler;
    final ConfirmDialog dialog;

    BindWeiboConfirmListener(CommentIssueHandler handler, ConfirmDialog dialog)
    {
        // Kept to reach the comment page, which is both the context and the start point of the
        // binding page.
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Dismissed before the binding page starts, so the dialog is not still showing when the
        // user comes back.
        dialog.dismiss();
        handler.issue.startActivity(new Intent(handler.issue, BindWeiBo.class));
    }
}
