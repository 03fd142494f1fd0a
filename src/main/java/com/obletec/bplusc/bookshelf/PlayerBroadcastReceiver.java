/*
 * Reacts to broadcasts by action string. A play-info update passes the player's current book to
 * the activity's listening state listener and re-registers that listener with the listening book
 * manager. Seek-stop, begin-play and play-complete actions start or stop the title bar listening
 * animation. The office pause action stores its ONPAUSE extra, defaulting to false, in
 * openOfficeOnResume.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.reader.listeningbook.ListeningBookInfo;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;

class PlayerBroadcastReceiver extends BroadcastReceiver {
	final LocalMainActivity activity;

	PlayerBroadcastReceiver(LocalMainActivity localMainActivity) {
		this.activity = localMainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ListeningBookInfo info;
		if ("action_update_playinfo_b+ccom.zensario.client".equals(action)) {
			// Nothing is updated when the player has no current book.
			if (activity.getListeningPlayer().getCurrentBookInfo() != null) {
				info = activity.getListeningPlayer().getCurrentBookInfo();
				activity.listeningStateListener.setBookInfo(info);
				ListeningBookManager.getInstance().updateListener(activity.listeningStateListener);
			}
		} else if (action.equals("com.zensario.client.listeningbook.playerstopseek")) {
			// After seeking stops, the animation follows whether the player is actually playing.
			if (activity.getListeningPlayer().isPlaying()) {
				activity.setTitleBarListeningStartAnimation();
			} else {
				activity.setTitleBarListeningStopAnimation();
			}
		} else if (action.equals("com.zensario.client.listeningbook.beginplay")) {
			activity.setTitleBarListeningStartAnimation();
		} else if ("office_onPause".equals(action)) {
			activity.openOfficeOnResume = intent.getBooleanExtra("ONPAUSE", false);
		} else if (action.equals("com.zensario.client.listeningbook.servicepalyedcomplete")) {
			activity.setTitleBarListeningStopAnimation();
		}
	}
}
