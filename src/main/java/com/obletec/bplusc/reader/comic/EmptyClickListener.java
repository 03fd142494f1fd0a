/*
 * Click listener that holds a reader reference but ignores every click.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final ComicReaderView reader;

	EmptyClickListener(ComicReaderView readerView) {
		this.reader = readerView;
	}

	@Override
	public void onClick(View view) {
	}
}
