/*
 * Keeps the gallery selection and the page navigator in step with the progress bar and the prev,
 * next and reset buttons. After each change it refreshes the activity's progress and button state.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.BarListener;

/** Listener to process pageflip events */
class PageFlipListener implements BarListener {
	final PDFMainActivity activity;

	PageFlipListener(PDFMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(int index, int direction) {
		// The index is 1-based, so page 1 selects gallery position 0.
		activity.gallery.setSelection(index - 1);
		activity.pageNavigator.setCurrent(index);
		activity.updateProgress();
		activity.updateNavButtons();
		activity.updateResetButton();
	}

	@Override
	public void onButtonClicked(ReaderButton which) {
		int i = activity.gallery.getSelectedItemPosition();
		switch (which) {
		case PREBUTTON:
			// The bounds checks keep the first and last pages from moving past the ends of the
			// gallery.
			if (i > 0) {
				activity.gallery.setSelection(i - 1);
				activity.navigatePrevious();
			}
			break;
		case NEXTBUTTON:
			if (i < activity.gallery.getCount() - 1) {
				activity.gallery.setSelection(i + 1);
				activity.navigateNext();
			}
			break;
		case RESETBUTTON:
			activity.navigateToReset();
			
			// resetPosition is also 1-based, so it is lowered by one to get the gallery position.
			activity.gallery.setSelection(activity.resetPosition-1);
			break;
		}
		activity.updateResetButton();
	}
}
