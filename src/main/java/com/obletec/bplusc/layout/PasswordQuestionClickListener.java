/*
 * Click handler that passes the security question answer on to the bound activity's submitAnswer
 * method.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class PasswordQuestionClickListener implements View.OnClickListener {
    final PasswordSecurityQuestionValidate activity;

    PasswordQuestionClickListener(PasswordSecurityQuestionValidate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Start submit answer
        activity.submitAnswer();
    }
}
