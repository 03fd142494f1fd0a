/*
 * Records the finish-reading tap, then ends the reader screen.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ExitHintFinishReadClickListener implements View.OnClickListener {
	final ReaderExitHint exitHint;
	ExitHintFinishReadClickListener(ReaderExitHint mReaderExitHint) {
		exitHint = mReaderExitHint;
	}

	@Override
	public void onClick(View v){
		exitHint.startTrackOKEvent("rb_backkey", "rbbk_finishread", exitHint.trackParam);
        // Result code 5 is set on exitHint before the activity is finished.
        exitHint.setResult(5);
        ReaderExitHint.activity.finish();
	}

}
