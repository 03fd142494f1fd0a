/*
 * Handles broadcasts from the playback notification's buttons and from the service's own start,
 * seek, completion and error events, acting on the owning PlayerService. Button actions first
 * finish any open PEPlayerActivity, then toggle playback, switch chapter or tear down. Status
 * actions redraw the notification's play/pause icon through statusBarView and updateNotification.
 * Each teardown takes the same three steps: leave the foreground and remove the notification, drop
 * statusBarView so later icon updates are skipped, and release the player. When a chapter finishes
 * inside the service, the continue-play preference decides whether playback moves on or stops.
 */
package com.obletec.bplusc.reader.listeningbook;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * <p>标题: NotificationActionReceiver.java</p>
 * <p>描述: 播放或者暂停点击事件或者播放完成后会发起action</p>
 */
class NotificationActionReceiver extends BroadcastReceiver {

	final PlayerService service;

	NotificationActionReceiver(PlayerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();

		// Play/pause button: the toggle still runs after the network warning; the warning does not
		// stop it.
		if ("action_notifaction_play_b+ccom.zensario.client".equals(intentAction)) {
			if (PEPlayerActivity.Instance() != null) {
				PEPlayerActivity.Instance().finish();
			}
			// Requires a loaded chapter, since getChapterInfo() is used here without a null check.
			if (service.getPlayer().getChapterInfo().isOnline()){
				if (!NetworkManager.getInstance().isNetworkAvailable()) {
					Toast.makeText(service.appContext, service.getString(R.string.network_error_hint),
							Toast.LENGTH_SHORT).show();
					PlayerService.handleNetworkError(service.appContext);
				}
			}
			if (service.getPlayer().isPlaying()) {
				service.getPlayer().pause();
			} else {
				service.getPlayer().play();
			}
		} else if (intentAction.equals("com.zensario.client.listeningbook.playerstopseek")) {
			// After a seek, the icon follows the player's current state: the pause icon while
			// playing, the play icon otherwise.
			if (null != service.statusBarView) {
				service.notification.contentView = service.statusBarView;
				service.statusBarView.setImageViewResource(
						R.id.status_bar_play,
						(service.getPlayer().isPlaying() ? R.drawable.listenbook_pause_notification
								: R.drawable.listenbook_play_notification));
				service.updateNotification();
			}
		} else if (intentAction.equals("com.zensario.client.listeningbook.beginplay")) {
			if (null != service.statusBarView) {
				service.notification.contentView = service.statusBarView;
				service.statusBarView.setImageViewResource(
						R.id.status_bar_play,
						R.drawable.listenbook_pause_notification);
				service.updateNotification();
			}
		} else if ("action_notifaction_pre_b+ccom.zensario.client"
				.equals(intentAction)) {
			if (PEPlayerActivity.Instance() != null) {
				PEPlayerActivity.Instance().finish();
			}
			
			// Both a null reference and the literal text "null" count as no chapter id; a switch
			// is also marked as manual in ListeningBookChapterManager.
			if (service.nextChapterId != null &&  !service.nextChapterId.equals("null")) {
				service.playNextChapter();
				ListeningBookChapterManager.getInstance().setManualSwitch(true);
			}
		} else if ("action_notifaction_next_b+c+ PACKAGE_NAME"
				.equals(intentAction)) {
			if (PEPlayerActivity.Instance() != null) {
				PEPlayerActivity.Instance().finish();
			}
			// This branch switches without checking any chapter id.
			service.playPreviousChapter();
			ListeningBookChapterManager.getInstance().setManualSwitch(true);
		} else if ("action_notifaction_b+c+ PACKAGE_NAME"
				.equals(intentAction)) {
			// Close action: stopForeground(true) removes the notification along with the
			// foreground state, and the player is released; the two branches that follow do the
			// same.
			Logger.error("dbg", "colapse");
			service.stopForeground(true);
			service.statusBarView = null;
			service.player.release();
		} else if ("com.zensario.client.linsteningbook.finishliteningself"
				.equals(intentAction)) {
			Logger.error("dbg", "finishself");
			service.stopForeground(true);
			service.statusBarView = null;
			service.player.release();
		} else if ("com.zensario.client.listeningbook.EXCEPTION"
				.equals(intentAction)) {
			Logger.error("dbg", "exception");
			service.stopForeground(true);
			service.statusBarView = null;
			service.player.release();
		} else if (intentAction
				.equals("com.zensario.client.listeningbook.palyedcomplete")) {
			if (null != service.statusBarView) {
				service.notification.contentView = service.statusBarView;
				service.statusBarView.setImageViewResource(
						R.id.status_bar_play,
						R.drawable.listenbook_play_notification);
				service.updateNotification();
			}
			// After a completed chapter, the service tears down only when there is no previous
			// chapter id (null or "null").
			if(service.prevChapterId == null || service.prevChapterId.equals("null")){
				service.stopForeground(true);
				service.statusBarView = null;
				service.player.release();
			}
		} else if (intentAction
				.equals("com.zensario.client.listeningbook.servicepalyedcomplete")) {
			if (null != service.statusBarView) {
				service.notification.contentView = service.statusBarView;
				service.statusBarView.setImageViewResource(
						R.id.status_bar_play,
						R.drawable.listenbook_play_notification);
				service.updateNotification();
			}
			
			// Service-side completion first marks playback stopped and releases and nulls both the
			// online and the local player before deciding what comes next.
			ListeningBookChapterManager.getInstance().setPlaying(false);
			
			if (service.getPlayer().getOnlinePlayer() != null) {
				service.getPlayer().getOnlinePlayer().release();
				service.getPlayer().setOnlinePlayer(null);
			}
			
			if (service.getPlayer().getLocalPlayer() != null) {
				service.getPlayer().getLocalPlayer().release();
				service.getPlayer().setLocalPlayer(null);
			}
			
			// ready takes the continue-play preference; when it is true and a previous chapter id
			// exists, playback moves there with the manual flag false, and in every other case the
			// service tears down.
			service.ready = PreferenceStore.isListeningBookContinuePlay();
			if (service.ready) {
				if (service.prevChapterId != null && !service.prevChapterId.equals("null")){
					ListeningBookChapterManager.getInstance().setManualSwitch(false);
					service.playPreviousChapter();
				} else {
					//如果到了第一章了就退出
					service.stopForeground(true);
					service.statusBarView = null;
					service.player.release();
				}
			} else {
				service.stopForeground(true);
				service.statusBarView = null;
				service.player.release();
			}
		}

	}
}
