/*
 * Runs after login to open the scoring dialog fragment for the current content, or toasts a
 * network error when offline.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.zensario.client.R;

class ExitHintScoreTask extends AfterLoginCallback {
	final ReaderExitHint exitHint;
	ExitHintScoreTask(ReaderExitHint mExitHint) {
		exitHint = mExitHint;
	}

	@Override
	public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            String text = exitHint.getString(R.string.network_error_hint);
            Toast.makeText(exitHint.context, text, Toast.LENGTH_LONG).show();
        } else {
            ReaderBottomBarScoring scoring = ReaderBottomBarScoring.newInstance(exitHint.contentId);
            // The fragment is added through exitHint's support fragment manager with tag "dialog"
            // and committed before the shared reader activity is finished.
            android.support.v4.app.FragmentTransaction trans = exitHint.getSupportFragmentManager().beginTransaction();
            trans.add(scoring, "dialog");
            trans.commit();
            ReaderExitHint.activity.finish();
        }
	}

}
