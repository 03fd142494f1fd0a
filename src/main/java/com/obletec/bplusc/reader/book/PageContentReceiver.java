/*
 * Reacts to any broadcast by calling the owning page view's handleReceivedBroadcast, without
 * reading the intent.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PageContentReceiver extends BroadcastReceiver {

	final PageContentView owner;
	PageContentReceiver(PageContentView pPageContentView){
		owner = pPageContentView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.handleReceivedBroadcast();
	}
}
