/*
 * Applies seek bar and navigation events from the reader tools to LocalBookReader. It records the
 * last action so that a reset can jump back to the position saved before a seek bar move.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.book.ReaderToolsListener;

class ReaderSeekBarListener implements ReaderToolsListener {
	final LocalBookReader reader;
	
	ReaderSeekBarListener(LocalBookReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void onPageChanged(int startID, int targetPageno) {
		// In chapter mode the target is used as a chapter index. Otherwise it is a page number,
		// and the current position is saved first, but only when previousAction is not SEEKBAR.
		// While previousAction stays SEEKBAR, the saved position is therefore kept rather than
		// overwritten.
		if (!reader.seekByChapter) {
			if (ReaderButton.SEEKBAR != reader.previousAction && reader.readerView != null) {
				reader.savedPosition = reader.readerView.getPosition();
			}

			reader.lastAction = ReaderButton.SEEKBAR;
			reader.seekToPage(targetPageno);
		} else {
			reader.seekToChapter(targetPageno);
		}
		
		if (reader.menuBar != null) {
			reader.menuBar.invalidate();
		}
	}
	
	@Override
	public void onTagSelected(ReaderButton readerButton) {
		// lastAction is recorded for every tag before dispatch, including RESETBUTTON and buttons
		// that have no branch.
		reader.lastAction = readerButton;
		switch (readerButton) {
		case PREBUTTON:
			reader.goPrevious();
			if (reader.menuBar != null) {
				reader.menuBar.invalidate();
			}
			break;
		case NEXTBUTTON:
			reader.goNext();
			if (reader.menuBar != null) {
				reader.menuBar.invalidate();
			}
			break;
		case RESETBUTTON:
			// A reset jumps back only when previousAction is SEEKBAR. After any other previous
			// action it does nothing.
			if (ReaderButton.SEEKBAR == reader.previousAction) {
				reader.seekToPosition(reader.savedPosition);
			}
			break;
		case DECREASEBUTTON:
		case INCREASEBUTTON:
			reader.changeFontSize(readerButton);
			break;
		}
	}
}
