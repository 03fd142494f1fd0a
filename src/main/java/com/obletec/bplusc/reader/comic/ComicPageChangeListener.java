/*
 * Listens to the progress bar and jumps the reader to the chosen page; button clicks are ignored.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.BarListener;

class ComicPageChangeListener implements BarListener {
	final ComicReaderView reader;

	ComicPageChangeListener(ComicReaderView readerView) {
		this.reader = readerView;
	}

	@Override
	public void onButtonClicked(ReaderButton buttonId) {
	}

	@Override
	public void onProgressChanged(int page, int total) {
		if (this.reader.flipper != null) {
			// page is 1-based and savedPosition 0-based, so page 1 maps to position 0; total is
			// not used.
			this.reader.savedPosition = (page - 1);
			this.reader.showPage(this.reader.savedPosition);
		}
	}
}
