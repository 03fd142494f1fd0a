/*
 * Submit handler for the security question form: it stores the trimmed question and answer on the
 * activity and calls submit only when both are non-empty, showing a toast for the first empty
 * field instead.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.Toast;

import com.zensario.client.R;

class SubmitClickListener implements View.OnClickListener {
    final MySpaceSetSecurityQuestionActivity activity;

    SubmitClickListener(MySpaceSetSecurityQuestionActivity host) {
        activity = host;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty, e.g. "  " becomes ""; the question
        // is checked before the answer, so at most one toast appears.
        activity.question = activity.questionInput.getText().toString().trim();
        activity.answer = activity.answerInput.getText().toString().trim();

        String alertInfo;
        Toast toast;
        if ("".equals(activity.question)) {
            alertInfo = activity.getResources().getString(R.string.set_security_question_alert_question);
            toast = Toast.makeText(activity, alertInfo, Toast.LENGTH_SHORT);
            toast.show();
        } else if ("".equals(activity.answer)) {
            alertInfo = activity.getResources().getString(R.string.set_security_question_alert_answer);
            toast = Toast.makeText(activity, alertInfo, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            activity.submit();
        }
    }
}
