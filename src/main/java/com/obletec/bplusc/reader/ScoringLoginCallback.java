/*
 * Submits the score again once login succeeds; a failed login leaves it unsent and shows nothing
 * here.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

class ScoringLoginCallback implements LoginCallback {
	final ReaderBottomBarScoring scoring;
	ScoringLoginCallback(ReaderBottomBarScoring mScoring) {
		scoring = mScoring;
	}

	@Override
	public void resendRequest(boolean isLoginSuccess) {
		if (isLoginSuccess) {
            // resend request
            scoring.submitScore();
        }
	}

}
