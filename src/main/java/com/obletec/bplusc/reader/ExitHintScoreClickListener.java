/*
 * Records the score tap under the back-key tracking event, then runs exitHint.scoreLoginCallback
 * through LoginManager's login flow.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class ExitHintScoreClickListener implements View.OnClickListener {
	final ReaderExitHint exitHint;
	ExitHintScoreClickListener(ReaderExitHint mExitHint) {
		exitHint = mExitHint;
	}

	@Override
	public void onClick(View v) {
		exitHint.startTrackOKEvent("rb_backkey", "rbbk_score", exitHint.trackParam);
        LoginManager.login(exitHint, exitHint.scoreLoginCallback);
	}

}
