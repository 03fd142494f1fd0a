/*
 * Any message ends the owner's refresh as failed, whatever its what or payload.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Handler;
import android.os.Message;

/**
 * 重置
 */
class ResetHandler extends Handler {
	final DiscoveryView owner;

	ResetHandler(DiscoveryView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		this.owner.finishRefresh(false);
		super.handleMessage(msg);
	}
}
