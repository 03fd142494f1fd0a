/*
 * Forwards progress and play-state events to the service's clock listener when one is set. On any
 * state change while playing, it pauses playback and updates the notification, the manager's
 * playing flag and the disc page.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.zensario.client.R;

class ServiceProgressCallback implements PlayerCallback {

	final PlayerService service;

	ServiceProgressCallback(PlayerService service) {
		this.service = service;
	}

	@Override
	public void updateProgress(long position) {
		if (service.clockListener != null)
			service.clockListener.updateProgress(position);
	}

	@Override
	public void onPlayStateChanged(ListeningBookEvent playerEvent) {
		if (service.clockListener != null)
			service.clockListener.onPlayStateChanged(playerEvent);

		if (service.getPlayer().isPlaying()) {
			service.getPlayer().pause(); // 暂停播放
			if (service.statusBarView != null) {
				service.notification.contentView = service.statusBarView;
				service.statusBarView.setImageViewResource(
						R.id.status_bar_play,
						R.drawable.listenbook_play_notification);
				service.updateNotification();
			}
			ListeningBookManager.getInstance().playing = false;
			if (ListeningBookActivity.getInstance() != null) {
				// Page 1 of the activity's pager must be a ListeningDiskFragment; any other type
				// there throws ClassCastException.
				ListeningDiskFragment fragment = ((ListeningDiskFragment) ListeningBookActivity
						.getInstance().pagerAdapter.getItem(1));
				fragment.stopDisk();
			}
		}
	}

}
