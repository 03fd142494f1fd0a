/*
 * Consumes the search key for the long-press dialog by returning true; every other key returns
 * false and keeps its default handling.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final LongPressDialog owner;
	
	DialogKeyListener(LongPressDialog longPressDialog) {
		this.owner = longPressDialog;
	}
	
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
