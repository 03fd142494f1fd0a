/*
 * Pauses reading aloud when the reported index is 0; every other index is ignored.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.IndexListener;

class ReaderEventListener implements IndexListener {
	final LocalBookReader reader;

	ReaderEventListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onIndexChanged(int index) {
		switch (index) {
		case 0:
			reader.pauseReading();
			break;
		default:
			break;
		}
	}
}
