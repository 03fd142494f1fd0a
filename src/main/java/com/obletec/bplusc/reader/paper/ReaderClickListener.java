/*
 * Click handler with no logic of its own: every click goes to the reader's retryOrFinish.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

class ReaderClickListener implements View.OnClickListener {
	
	final MnPaperReader reader;
	ReaderClickListener(final MnPaperReader reader) {
		this.reader = reader;
	}
	@Override
	public void onClick(View view) {
		reader.retryOrFinish();
	}
}
