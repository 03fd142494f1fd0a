/*
 * Forwards reader button callbacks to LocalBookReader: clicks go to onMenuButton, and setting
 * changes go to changeFontSize.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.ReaderButtonCallback;

class ReaderButtonListener implements ReaderButtonCallback {
	
	final LocalBookReader reader;
	
	ReaderButtonListener(LocalBookReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void onButtonClicked(ReaderButton readerButton) {
		reader.onMenuButton(readerButton);
		return;
	}
	
	/**
	 * Every setting change is treated as a font size change, whatever button type is passed.
	 */
	@Override
	public void onSettingChanged(ReaderButton type) {
		reader.changeFontSize(type);
	}
	
}
