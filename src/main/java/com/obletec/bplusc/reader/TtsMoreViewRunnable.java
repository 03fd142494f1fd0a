/*
 * Reapplies the panel's voice type, reading voiceType when run rather than when built.
 */
package com.obletec.bplusc.reader;

class TtsMoreViewRunnable implements java.lang.Runnable {
	final PaperTTSMoreView moreView;
	TtsMoreViewRunnable(final PaperTTSMoreView mView) {
		moreView = mView;
	}

	@Override
	public void run() {
		moreView.selectVoiceType(moreView.voiceType);
	}

}
