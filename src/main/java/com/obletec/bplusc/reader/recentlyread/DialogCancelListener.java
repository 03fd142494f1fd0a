/*
 * On cancel, finishes the activity unless the answer step was reached, and sets hasQuestionLoaded
 * so SecurityQuestionHandler drops its next message after dismissing progress.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.view.CancelListener;

class DialogCancelListener implements CancelListener {
    final MySpaceSetSecurityQuestionActivity activity;

    DialogCancelListener(MySpaceSetSecurityQuestionActivity host) {
        activity = host;
    }

    @Override
    public void cancel() {
        if (!activity.hasAnswerLoaded) {
            activity.finish();
        }
        activity.hasQuestionLoaded = true;
    }
}
