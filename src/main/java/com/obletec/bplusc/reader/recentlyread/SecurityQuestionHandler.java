/*
 * Handles presenter results for the security question screen, switching on msg.what values 80 and
 * 81 and reading msg.arg1 as a result code. A pending cancel, flagged by hasQuestionLoaded,
 * swallows one message. Codes -1 and 7071 open an error dialog whose re-login callback resubmits.
 * Otherwise, 81 with code 0 updates the view, and 80 either finishes the activity or shows the
 * input form.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.zensario.client.R;

class SecurityQuestionHandler extends Handler {
    final MySpaceSetSecurityQuestionActivity activity;

    SecurityQuestionHandler(MySpaceSetSecurityQuestionActivity host) {
        activity = host;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int messageId = msg.what;
        String errorCode;
        // Set by DialogCancelListener; the message is consumed after dismissing progress, and the
        // flag is reset so the next message is handled normally.
        if (activity.hasQuestionLoaded) {
            activity.dismissProgress();
            activity.hasQuestionLoaded = false;
        } else {
            errorCode = String.valueOf(msg.arg1);
            if (errorCode != null && (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("7071"))) {
                activity.dismissProgress();
                // A new error dialog is built only when dismissDialogs returns false.
                if (!ErrorDialogHelper.dismissDialogs(activity)) {
                    ErrorDialogHelper errorHelper = new ErrorDialogHelper(activity);
                    errorHelper.handleError(true, errorCode, new ResendRequestListener(this));
                }
            } else {
                activity.dismissProgress();
                switch (messageId) {
                    case 81:
                        if ("0".equals(errorCode)) {
                            activity.presenterHandler.post(new UpdateViewRunnable(this));
                        } else {
                            activity.showError(errorCode);
                        }
                        break;
                    case 80:
                        if (errorCode.equals("0")) {
                            // Setting hasAnswerLoaded stops DialogCancelListener from finishing
                            // the activity on a later cancel; code 7155 reveals the input form
                            // instead of finishing.
                            activity.hasAnswerLoaded = true;
                            Toast.makeText(activity, activity.getResources().getString(R.string.already_set_security_question), Toast.LENGTH_LONG).show();
                            activity.finish();
                        } else if (errorCode.equals("7155")) {
                            activity.hasAnswerLoaded = true;
                            activity.presenterHandler.post(new ShowProgressRunnable(this));
                        } else {
                            activity.showError(errorCode);
                            activity.finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
