package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Leaves the comment page, dropping what was typed.
 */
class ExitConfirmClickListener implements View.OnClickListener
{
    final CommentIssue issue;
    final ConfirmDialog dialog;

    ExitConfirmClickListener(CommentIssue issue, ConfirmDialog dialog)
    {
        this.issue = issue;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Dismissed before finish, so the dialog's window is not left on a finishing activity.
        dialog.dismiss();
        issue.finish();
    }
}
