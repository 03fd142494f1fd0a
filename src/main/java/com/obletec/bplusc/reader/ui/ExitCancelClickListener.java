package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Stays on the comment page.
 */
class ExitCancelClickListener implements View.OnClickListener
{
    final CommentIssue issue;
    final ConfirmDialog dialog;

    ExitCancelClickListener(CommentIssue issue, ConfirmDialog dialog)
    {
        this.issue = issue;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Only dismisses; the typed text and the page stay as they were.
        dialog.dismiss();

    }
}
