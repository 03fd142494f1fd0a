/*
 * Runnable that forwards one reader button to the activity's toolbar when run, and does nothing if
 * the toolbar is null at that moment.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderButton;

/** Task to process button click */
class ButtonActionTask implements Runnable {
	final PDFMainActivity activity;
	final ReaderButton action;

	ButtonActionTask(PDFMainActivity activity, ReaderButton action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		if (activity.toolsBar != null) {
			activity.toolsBar.onButtonClick(action);
		}
	}
}
