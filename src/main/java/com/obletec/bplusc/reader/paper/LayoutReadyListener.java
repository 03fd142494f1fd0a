/*
 * Runs one-time work after a layout pass of the reader. It may start a refresh, then removes
 * itself from the root layout's observer so later passes do not repeat it.
 */
package com.obletec.bplusc.reader.paper;

import android.view.ViewTreeObserver;

class LayoutReadyListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

	final MnPaperReader reader;

	LayoutReadyListener(final MnPaperReader reader) {
		this.reader = reader;
	}
	@Override
	public void onGlobalLayout() {

		if ((reader.needsReload) && (!reader.flipHidden))
			reader.flipLayout.startRefresh();
		reader.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// Page height is resized only for content not loaded locally.
		if (!reader.fromLocal) {
			reader.resizePageHeight(false);
		}
	}
}
