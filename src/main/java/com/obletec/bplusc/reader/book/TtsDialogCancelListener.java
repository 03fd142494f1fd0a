/*
 * Cancel button of the TTS disconnect dialog. It leaves isSpeaking true, shows the start button in
 * the TTS notification and dismisses the dialog.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.TtsNotificationManager;

class TtsDialogCancelListener implements View.OnClickListener {
	final TtsEventListener owner;

	TtsDialogCancelListener(TtsEventListener o) {
		owner = o;
	}

	@Override
	public void onClick(View v) {
		owner.reader.isSpeaking = true;
		TtsNotificationManager.getInstance(BookReader.instance)
				.showStartButton();
		owner.reader.disconnectDialog.dismiss();
	}
}
