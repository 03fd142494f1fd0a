package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

class RefreshHandler2 extends Handler {

	final MnPaperReader	reader;

	RefreshHandler2(MnPaperReader reader) {
		this.reader = reader;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each menu is dismissed only when it exists and is showing, so a message sent before the
		// menus are built does nothing.
		if (this.reader.topMenu != null && this.reader.topMenu.isShowing()) {
			this.reader.topMenu.dismiss();
		}
		if (this.reader.bottomMenu != null && this.reader.bottomMenu.isShowing()) {
			this.reader.bottomMenu.dismiss();
		}
	}
}
