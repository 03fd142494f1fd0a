/*
 * Click handler that only dismisses the scoring confirm dialog it was given, without submitting a
 * score.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ScoringDismissListener implements View.OnClickListener {
	final ReaderBottomBarScoring scoring;
	final ConfirmDialog confirmDialog;
	ScoringDismissListener(ReaderBottomBarScoring mScoring, ConfirmDialog alertDialog) {
		scoring = mScoring;
		confirmDialog = alertDialog;
	}

	@Override
	public void onClick(View v) {
		confirmDialog.dismiss();
	}

}
