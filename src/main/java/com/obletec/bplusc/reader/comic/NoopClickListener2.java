/*
 * Click listener that ignores every click; the reader it gets is stored but never read.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class NoopClickListener2 implements View.OnClickListener {
	final ComicReader reader;
	
	NoopClickListener2(ComicReader activ) {
		reader = activ;
	}

	@Override
	public void onClick(View view) {
	}
}
