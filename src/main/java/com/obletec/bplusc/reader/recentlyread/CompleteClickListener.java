/*
 * Click handler that confirms a security question was set: it shows a short success toast, then
 * finishes the host activity, and the toast stays on screen after the activity closes.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.Toast;

import com.zensario.client.R;

class CompleteClickListener implements View.OnClickListener {
    final MySpaceSetSecurityQuestionActivity activity;

    CompleteClickListener(MySpaceSetSecurityQuestionActivity host) {
        activity = host;
    }

    @Override
    public void onClick(View v) {
        String success = activity.getResources().getString(R.string.set_security_question_success);
        Toast toast = Toast.makeText(activity, success, Toast.LENGTH_SHORT);
        toast.show();
        activity.finish();
    }
}
