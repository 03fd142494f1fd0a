/*
 * Closes the reader by finishing the static ReaderExitHint.activity, with no result code or
 * tracking event.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ExitHintFinishClickListener implements View.OnClickListener{
	final ReaderExitHint exitHint;
	ExitHintFinishClickListener(ReaderExitHint mExitHint) {
		exitHint = mExitHint;
	}

	@Override
	public void onClick(View v) {
        ReaderExitHint.activity.finish();
	}

}
