/*
 * Receives a discovery content download result. It first stops the owner's timer, then ends the
 * refresh as failed unless the owner is still live, not fromBack, and the message is what 202 with
 * a byte array. That data is saved and then reloaded in the background from cachePath.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;

/**
 * 发现内容
 */
class ContentHandler extends Handler {
	final DiscoveryView owner;

	ContentHandler(DiscoveryView contentView) {
		this.owner = contentView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.owner.timer != null) {
			this.owner.timer.cancel();
			this.owner.timer.purge();
		}
		if (this.owner.requestHandler == null || this.owner.context == null) {
			this.owner.finishRefresh(false);
			return;
		}

		if ((!this.owner.fromBack) && (msg.what == 202)) {
			if (msg.obj == null) {
				this.owner.finishRefresh(false);
				return;
			}
			byte[] sourceData = (byte[]) msg.obj;
			if (sourceData != null) {
				ByteArrayInputStream inputStream = new ByteArrayInputStream(sourceData);
				this.owner.saveData(inputStream);
				this.owner.loadInBackground(this.owner.cachePath);
			}
		} else {
			this.owner.finishRefresh(false);
		}
	}
}
