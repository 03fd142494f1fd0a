/*
 * Dialog key listener that consumes key code 84, KeyEvent.KEYCODE_SEARCH, and lets every other key
 * through to the dialog's default handling.
 */
package com.obletec.bplusc.reader.mag;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 监听点击查找按钮事件
 * 
 * 
 */
class SearchKeyListener implements DialogInterface.OnKeyListener {

	final MagazineReader reader;

	@Override
	public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
		// Returning true marks the event as handled, so the dialog does not react to it.
		if (keyevent.getKeyCode() == 84) {
			return true;
		} else {
			return false;
		}
	}

	SearchKeyListener(MagazineReader magazinereader) {
		reader = magazinereader;
	}
}
