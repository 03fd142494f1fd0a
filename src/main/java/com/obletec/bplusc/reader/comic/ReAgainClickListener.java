/*
 * Read-again button of the end dialog: records a tracking event, checks the network, returns
 * comicView to page index 0, stops auto-play if it is on, then dismisses the dialog.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class ReAgainClickListener implements View.OnClickListener {

	final ComicReader reader;

	ReAgainClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View view) {
		reader.startTrackOnEvent("comi_endDia_reaAgai", "");
		reader.checkNetwork();
		if (reader.comicView != null) {
			reader.comicView.toPageIndex(0);
			if (reader.displayView != null) {
				if (reader.displayView.isAutoPlay()) {
					reader.stopAutoPlayAndReset();
				}
			}
		}
		reader.endDialog.dismiss();
	}
}
