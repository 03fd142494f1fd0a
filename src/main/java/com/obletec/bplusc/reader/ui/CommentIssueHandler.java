/*
 * Turns result messages for the comment and feedback screen into toasts, dialogs, a re-login or
 * closing the screen. The numeric code in msg.arg1 becomes text and is checked first: -1 and 7071
 * go to the shared login/error helper, and -2 gets a plain toast. Only after that does msg.what
 * (70, 71, 72 or 64) pick the request the result belongs to. Confirm dialogs hand follow-up share
 * or bind requests to listener classes that reach back through the issue field. Most branches
 * dismiss the loading dialog that was shown before the request.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class CommentIssueHandler extends Handler {

    /**
     * The comment screen whose loading dialog, defaultText, commentText and presenters this
     * handler and its listeners read and change.
     */
    final CommentIssue issue;
            
    CommentIssueHandler(CommentIssue issue) {
        this.issue = issue;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int msgWhat = msg.what;
        // arg1 becomes its decimal text, so arg1 = 7071 gives "7071" and arg1 = 0 gives "0"; every
        // comparison below works on this text.
        String resultCode = String.valueOf(msg.arg1);

        // A what of 0 is ignored before any result code is looked at, so its arg1 is never acted
        // on and the loading dialog is left as it is.
        if (msgWhat == 0) {
            return;
        }

        // Codes -1 and 7071 go to ErrorDialogHelper with a login callback; if dismissDialogs
        // returns true, no helper is made and nothing is resent.
        if (resultCode != null && (resultCode.equalsIgnoreCase("-1") 
                || resultCode.equalsIgnoreCase("7071"))) {
            issue.dismissLoadingDialog();
            if (!ErrorDialogHelper.dismissDialogs(CommentIssue.currentInstance)) {
                ErrorDialogHelper helper = new ErrorDialogHelper(CommentIssue.currentInstance);
                // The callback holds this handler, so a successful login shows the loading dialog
                // again and resubmits the comment.
                helper.handleError(true, resultCode, new CommentLoginCallback(this));
            }
            return;
        }
        
        // Code -2 only shows its mapped message and leaves the screen open.
        if (resultCode != null && resultCode.equals("-2")) {
            issue.dismissLoadingDialog();
            Toast toast = Toast.makeText(CommentIssue.currentInstance, ErrorMessages.getMessage(resultCode), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        ResponseData responseData = null;
        String errorMessage = "";
        // msg.what picks which request the result belongs to; unknown values reach default and
        // nothing further happens.
        switch(msgWhat) {
        // For what 70, result 0 toasts success and closes the screen; any other code shows its
        // mapped message, if there is one.
        case 70:
            issue.dismissLoadingDialog();
            if (resultCode != null && resultCode.equalsIgnoreCase("0")) {
                Toast.makeText(issue, R.string.toast_feedback_success, Toast.LENGTH_SHORT).show();
                issue.finish();
            } else {
                errorMessage = ErrorMessages.getMessage(resultCode);
                // A message that is null, only whitespace, or the literal text "null" is skipped,
                // so no empty toast appears.
                if (errorMessage != null && !"".equals(errorMessage.trim()) && !"null".equalsIgnoreCase(errorMessage)) {
                    Toast toast = Toast.makeText(CommentIssue.currentInstance, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            break;
        // For what 71, success with a non-empty defaultText asks whether to share to the platform
        // named by defaultText, and confirming resends through secondReplyPresenter; an empty
        // defaultText just toasts success and closes the screen.
        case 71:
            issue.dismissLoadingDialog();
            if (resultCode != null && resultCode.equalsIgnoreCase("0")) {
                try {
                    issue.dismissLoadingDialog();
                    // defaultText names the share target; when it is empty there is nothing to
                    // offer sharing to.
                    if (!"".equals(issue.defaultText)) {
                        ConfirmDialog dialog = new ConfirmDialog(CommentIssue.currentInstance, 0, 2);
                        dialog.setMessage(
                                issue.getString(R.string.comment_issue_success)
                                        + issue.getString(R.string.comment_issue_comma)
                                        + ShareWeiboActivity.getPlatformName(CommentIssue.currentInstance, issue.defaultText)
                                        + issue.getString(R.string.comment_issue_success_is_share))
                                .setPositiveButton(R.string.button_confirm,
                                        new ShareWeiboRepublishListener(this, dialog))
                                .setNegativeButton(R.string.button_cancel,
                                        new ShareWeiboRepublishCancelListener(this, dialog));
                        dialog.show();
                    } else {
                        Toast toast = Toast.makeText(issue, R.string.comment_issue_success,
                                Toast.LENGTH_SHORT);
                        toast.show();
                        issue.finish();
                    }
                } catch (Exception e) {
                    // An exception while building the dialog puts a fresh ErrorDialogHelper in
                    // commentLayoutHelper and shows its error toast, instead of letting the
                    // exception leave the handler.
                    issue.dismissLoadingDialog();
                    issue.commentLayoutHelper = new ErrorDialogHelper(issue);
                    issue.commentLayoutHelper.showErrorToast(false);
                    e.printStackTrace();
                }
            } else {
                errorMessage = ErrorMessages.getMessage(resultCode);
                if (errorMessage != null && !"".equals(errorMessage.trim()) && !"null".equalsIgnoreCase(errorMessage)) {
                    Toast toast = Toast.makeText(CommentIssue.currentInstance, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            break;
        // What 72 follows the same path as 71, but it also needs msg.obj to be a ResponseData, and
        // its confirm button goes through replyPresenter via ShareWeiboPublishListener.
        case 72:
            issue.dismissLoadingDialog();
            if (resultCode != null && resultCode.equalsIgnoreCase("0")) {
                try {
                    responseData = (ResponseData) msg.obj;
                    // A null payload returns quietly after dismissing the dialog, with no toast
                    // and no finish; a payload of another type fails the cast and lands in the
                    // catch below.
                    if (responseData == null) {
                        issue.dismissLoadingDialog();
                        return;
                    }
                    issue.dismissLoadingDialog();
                    if (!"".equals(issue.defaultText)) {
                        ConfirmDialog dialog = new ConfirmDialog(CommentIssue.currentInstance, 0, 2);
                        dialog.setMessage(
                               issue.getString(R.string.comment_issue_success) 
                                       + issue.getString(R.string.comment_issue_comma) 
                                       + ShareWeiboActivity.getPlatformName(CommentIssue.currentInstance, issue.defaultText)
                                       + issue.getString(R.string.comment_issue_success_is_share))
                               .setPositiveButton(R.string.button_confirm, new ShareWeiboPublishListener(this, dialog))
                               .setNegativeButton(R.string.button_cancel, new ShareWeiboPublishCancelListener(this, dialog));
                        dialog.show();
                    } else {
                        Toast toast = Toast.makeText(issue, R.string.comment_issue_success, Toast.LENGTH_SHORT);
                        toast.show();
                        issue.finish();
                    }
                } catch (Exception e) {
                    issue.dismissLoadingDialog();
                    issue.commentLayoutHelper = new ErrorDialogHelper(issue);
                    issue.commentLayoutHelper.showErrorToast(false);
                    e.printStackTrace();
                }
            } else {
                errorMessage = ErrorMessages.getMessage(resultCode);
                if (errorMessage != null && !"".equals(errorMessage.trim()) && !"null".equalsIgnoreCase(errorMessage)) {
                    Toast toast = Toast.makeText(CommentIssue.currentInstance, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            break;
        // What 64 is the share result: 0 toasts share success and closes the screen, and 9006 asks
        // to bind the platform named by defaultText, with the bind listeners handling the answer.
        case 64:
            issue.dismissLoadingDialog();
            if (resultCode != null && resultCode.equalsIgnoreCase("0")) {
                Toast toast = Toast.makeText(CommentIssue.currentInstance, R.string.sharewibo_success, Toast.LENGTH_SHORT);
                toast.show();
                issue.finish();
            } else if (resultCode != null && resultCode.equalsIgnoreCase("9006")) {
                ConfirmDialog dialog = new ConfirmDialog(CommentIssue.currentInstance, 0, 2);                
                dialog.setMessage(
                        issue.getString(R.string.platform_bind_affirm1)
                                + ShareWeiboActivity.getPlatformName(CommentIssue.currentInstance, issue.defaultText)
                                + issue.getString(R.string.platform_bind_affirm2))
                        .setPositiveButton(
                                R.string.button_confirm,
                                new BindWeiboConfirmListener(this, dialog))
                        .setNegativeButton(
                                R.string.button_cancel,
                                new BindWeiboCancelListener(this, dialog)
                                );
                dialog.show();
            } else {
                errorMessage = ErrorMessages.getMessage(resultCode);
                // Unlike the other cases, this check does not trim, so a message made only of
                // spaces is still shown.
                if (errorMessage != null && !"".equals(errorMessage) && !"null".equalsIgnoreCase(errorMessage)) {
                    Toast toast = Toast.makeText(CommentIssue.currentInstance, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            break;
        default:
            break;
        }
    }
    
}
