/*
 * Refreshes the other user's bookshelf screen when the local bookshelf image update broadcast
 * arrives. Broadcasts with any other action are ignored.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocalBookshelfUpdateReceiver extends BroadcastReceiver {
	final OthersBookShelfActivity activity;

	LocalBookshelfUpdateReceiver(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the literal means a null action gives false instead of throwing.
		if ("action_localbookshelf_update_imagecom.zensario.client"
				.equals(intent.getAction()))
			this.activity.refreshBookShelf();
	}
}
