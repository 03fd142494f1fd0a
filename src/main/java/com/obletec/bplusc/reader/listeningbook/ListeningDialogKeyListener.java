/*
 * Dialog key listener that consumes both the back and search keys, so neither reaches the dialog's
 * default handling. All other keys return false.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ListeningDialogKeyListener implements DialogInterface.OnKeyListener
{
	final AlertDialogFragment dialog;
	
	ListeningDialogKeyListener(AlertDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) 
    {
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_SEARCH))
		{
			return true;
		}
		return false;
	}
}
