/*
 * Turns progress-bar moves into reader seeks. The bar id is not checked, and button clicks are
 * ignored.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.BarListener;

class ReaderProgressListener implements BarListener {
	final LocalBookReader reader;

	ReaderProgressListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onButtonClicked(ReaderButton src) {
	}

	@Override
	public void onProgressChanged(int barId, int progress) {
		reader.seekToProgress(progress);
	}
}
