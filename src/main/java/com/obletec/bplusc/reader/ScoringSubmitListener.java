/*
 * Handles the scoring dialog's submit button, closing the dialog first in either case.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class ScoringSubmitListener implements View.OnClickListener{
	final ReaderBottomBarScoring scoring;
	final ConfirmDialog confirmDialog;
	ScoringSubmitListener(ReaderBottomBarScoring mScoring, ConfirmDialog alertDialog) {
		scoring = mScoring;
		confirmDialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		confirmDialog.dismiss();
        // A score of 0 means none was picked, so a toast asks for one and nothing is sent.
        if (scoring.score == 0) {
            Toast.makeText(scoring.context, R.string.score_first, Toast.LENGTH_SHORT).show();
        } else {
            // Progress is shown before the score is submitted.
            scoring.showProgress();
            scoring.submitScore();
        }
	}
	
}
