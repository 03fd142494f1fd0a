/*
 * Confirm button of the network-timeout reconnect dialog: closes it and restarts streaming from
 * the same source and parameters at the position reached so far.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ConfirmClickListener implements View.OnClickListener
{
	final PlaybackHandler handler;
	final ConfirmDialog dialog;
	
	ConfirmClickListener(PlaybackHandler handler, ConfirmDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		
		long offset;
		if (handler.streamingPlayer.mediaPlayer != null)
		{
			// The resume point is the stored offset plus the player's current position; for
			// example, offset 60000 and position 5000 resume at 65000. The old player is stopped,
			// released and the state reset so startStreaming begins fresh.
			offset = handler.streamingPlayer.offset
					+ handler.streamingPlayer.mediaPlayer.getCurrentPosition();
			handler.streamingPlayer.mediaPlayer.stop();
			handler.streamingPlayer.mediaPlayer.release();
			handler.streamingPlayer.mediaPlayer = null;
			handler.streamingPlayer.state = PlayState.UNINITIALIZED;
		}
		else
		{
			offset = handler.streamingPlayer.offset;
		}		
		handler.streamingPlayer.startStreaming(handler.streamingPlayer.sourcePath,
				offset, handler.streamingPlayer.params);
	}
}
