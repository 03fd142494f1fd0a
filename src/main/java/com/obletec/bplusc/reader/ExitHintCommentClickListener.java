/*
 * Records the comment tap under the back-key tracking event, then asks LoginManager to log in and
 * run exitHint.commentLoginCallback.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class ExitHintCommentClickListener implements View.OnClickListener {
	final ReaderExitHint exitHint;
	ExitHintCommentClickListener(ReaderExitHint mReaderExitHint) {
		exitHint = mReaderExitHint;
	}

	@Override
	public void onClick(View v) {
		exitHint.startTrackOKEvent("rb_backkey", "rbbk_comment", exitHint.trackParam);
        LoginManager.login(exitHint, exitHint.commentLoginCallback);
	}

}
