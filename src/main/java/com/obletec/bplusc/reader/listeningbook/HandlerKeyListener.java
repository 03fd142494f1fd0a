/*
 * Key listener for the reconnect dialog that consumes the search key. Every other key, back
 * included, returns false and passes on.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

class HandlerKeyListener implements DialogInterface.OnKeyListener
{
	final PlaybackHandler handler;
	
	HandlerKeyListener(PlaybackHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public boolean onKey(DialogInterface confirmDialog, int keyCode,
			KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return true;
		}
		return false;
	}
}
