/*
 * Dialog key listener that consumes back and search and logs each one, so neither reaches the
 * dialog's default handling. All other keys return false and pass on.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obletec.bplusc.util.Logger;

class SearchKeyListener implements DialogInterface.OnKeyListener
{
	final AlertDialogFragment dialog;
	
	SearchKeyListener(AlertDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		boolean val = false;
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			Logger.verbose("AlertDialogForListeningBook", "search key is invalid");
			val = true;
		}
		
		return val;
	}
}
