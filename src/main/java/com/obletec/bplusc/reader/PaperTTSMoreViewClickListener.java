/*
 * Forwards a tapped voice option to voiceChangeListener as a click, using the ReaderButton stored
 * as the view's tag; with no listener set it does nothing.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class PaperTTSMoreViewClickListener implements View.OnClickListener {
	final PaperTTSMoreView moreView;
	PaperTTSMoreViewClickListener(PaperTTSMoreView mView) {
		moreView = mView;
	}

	@Override
	public void onClick(View view) {
        if (moreView.voiceChangeListener != null) {
            final ReaderButton button = (ReaderButton)view.getTag();
            moreView.voiceChangeListener.onItemClicked(button);
        }
	}

}
