/*
 * Posted by SecurityQuestionHandler for code 7155 on message 80, it makes the security question
 * form visible.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

class ShowProgressRunnable implements Runnable {
    final SecurityQuestionHandler handler;

    ShowProgressRunnable(SecurityQuestionHandler host) {
        handler = host;
    }

    @Override
    public void run() {
        handler.activity.setSecurityLayout.setVisibility(View.VISIBLE);
    }
}
