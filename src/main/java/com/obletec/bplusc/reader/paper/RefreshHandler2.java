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
		// Each menu is dismissed only when it exists and is showing.
		this.reader.dismissMenus();
	}
}
