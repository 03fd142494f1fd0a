/*
 * Runs once parsing finishes. It sets the title text from pendingUrl only when both the view and
 * the text exist. It then shows the list and ends the refresh as successful.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.StringUtils;

/**
 * 加载完成后更新界面
 */
class UpdateHandler extends Handler {
	final DiscoveryView owner;

	UpdateHandler(DiscoveryView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (this.owner.contentTitle != null && !StringUtils.isEmpty(this.owner.pendingUrl)) {
			this.owner.contentTitle.setText(this.owner.pendingUrl);
		}
		this.owner.showList();
		this.owner.finishRefresh(true);
	}
}
