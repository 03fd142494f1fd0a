/*
 * Parses discovery content from the given url and stores the title in pendingUrl and both lists on
 * the owner. It then posts an empty message to uiHandler. The fields are written before the send
 * so the handler can read them.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Message;

/**
 * 加载线程
 */
class LoadRunnable implements Runnable {
	final DiscoveryView owner;
	final String url;

	LoadRunnable(DiscoveryView owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		HotContentDataParser parser = new HotContentDataParser(this.url, this.owner.context);
		parser.parseSection(2);
		this.owner.pendingUrl = parser.getContentTitle();
		this.owner.contentItems = parser.getCategoryList();
		this.owner.bookItems = parser.getHotTopList();
		Message message = new Message();
		this.owner.uiHandler.sendMessage(message);
	}
}
