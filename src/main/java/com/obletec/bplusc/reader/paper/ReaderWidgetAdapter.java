/*
 * Forwards reader bar events: a progress change sets the voice speed to the new value and ignores
 * index, and only the decrease and increase buttons act, by changing the font level.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.BarListener;

class ReaderWidgetAdapter implements BarListener {

	final MnPaperReader reader;

	ReaderWidgetAdapter(final MnPaperReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void onProgressChanged(final int index, final int x) {
		reader.setVoiceSpeed(x);
	}

	@Override
	public void onButtonClicked(final ReaderButton type) {
		switch (type) {
			case DECREASEBUTTON:
			case INCREASEBUTTON:
				reader.changeFontLevel(type);
				break;
			default:
				break;
		}
	}
}
