/*
 * Cancel button of the network-timeout reconnect dialog: closes the dialog and finishes the
 * player's activity instead of reconnecting.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class CancelClickListener implements View.OnClickListener
{
	final PlaybackHandler handler;
	final ConfirmDialog dialog;
	
	CancelClickListener(PlaybackHandler handler, ConfirmDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		handler.streamingPlayer.finishActivity();
	}
}
