package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

/**
 * Dismisses the reader's menus on every message, whatever its code.
 */
class MenuDismissHandler extends Handler {

	final MnPaperReader	reader;

	MenuDismissHandler(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each menu is dismissed only when it exists and is showing.
		this.reader.dismissMenus();
	}
}
