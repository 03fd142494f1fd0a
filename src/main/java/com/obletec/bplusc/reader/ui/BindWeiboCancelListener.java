package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * The platform is not bound: the comment page closes.
 */
class BindWeiboCancelListener implements View.OnClickListener
{
    final CommentIssueHandler handler;
    final ConfirmDialog dialog;

    BindWeiboCancelListener(CommentIssueHandler handler, ConfirmDialog dialog)
    {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is closed before the page finishes, so it is not left attached to a closing
        // window.
        dialog.dismiss();
        handler.issue.finish();
    }
}
