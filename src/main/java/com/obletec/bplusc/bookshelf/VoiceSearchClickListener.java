/*
 * Starts voice recognition from the voice button. It uses the shared JSWebView flag, so a tap
 * while recognition is already open starts nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.web.JSWebView;

class VoiceSearchClickListener implements View.OnClickListener {
	final LocalSearchBarPopup popup;

	VoiceSearchClickListener(LocalSearchBarPopup parentPopup) {
		popup = parentPopup;
	}

	@Override
	public void onClick(View v) {
		if (!JSWebView.vs_OpenFlag) {
			JSWebView.vs_OpenFlag = true;
			popup.voiceSearcher.startListening();
		}
	}

}
