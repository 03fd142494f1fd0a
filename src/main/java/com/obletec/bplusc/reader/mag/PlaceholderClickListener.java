/*
 * Click listener whose onClick does nothing; it stores the reader reference but never reads it.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * 占位监听
 * 
 *
 */
class PlaceholderClickListener implements View.OnClickListener {

	final MagazineReader reader;

	@Override
	public void onClick(View view) {
	}

	PlaceholderClickListener(MagazineReader magazinereader) {
		reader = magazinereader;
	}
}
