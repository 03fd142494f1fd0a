/*
 * Hands every broadcast it receives, together with the receiving context, straight to
 * PlayerService.handleFocusIntent, which does all the handling.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayerServiceReceiver extends BroadcastReceiver {
	final PlayerService service;

	PlayerServiceReceiver(PlayerService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.handleFocusIntent(context, intent);
	}
}
