/*
 * Passes a tapped voice option's ReaderButton tag to voiceChangeListener as a click, the same as
 * PaperTTSMoreViewClickListener, and does nothing without a listener.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class TtsMoreClickListener implements View.OnClickListener {
	final PaperTTSMoreView moreView;
	TtsMoreClickListener(PaperTTSMoreView ttsMoreView) {
		moreView = ttsMoreView;
	}

	@Override
	public void onClick(View view) {
        if (moreView.voiceChangeListener != null) {
            final ReaderButton button = (ReaderButton)view.getTag();
            moreView.voiceChangeListener.onItemClicked(button);
        }
	}

}
