/*
 * Pauses the listening-book player when audio output becomes noisy or a headset is unplugged, in
 * both cases only while a chapter is loaded and playing. The pause happens only when
 * AudioFocusManager grants audio focus. On the noisy event it also switches the notification's
 * button to the play icon, while the unplug path leaves the notification as it is.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.zensario.client.R;

class NoisyHeadsetReceiver extends BroadcastReceiver {
    final PlayerService service;

    NoisyHeadsetReceiver(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equalsIgnoreCase(intent
				.getAction())) {
			if (service.getPlayer().getChapterInfo() == null) {
				return;
			}
			if (!service.getPlayer().isPlaying()) {
				return;
			}
			if (AudioFocusManager.getInstance(service.getApplicationContext())
					.requestAudioFocus()) {
				service.getPlayer().pause();
				if (null != service.statusBarView) {
					service.notification.contentView = service.statusBarView;
					service.statusBarView
							.setImageViewResource(
									R.id.status_bar_play,
									R.drawable.listenbook_play_notification);
					service.updateNotification();
				}
			}
		} else if(Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase(intent
				.getAction()))  {
			if (service.getPlayer().getChapterInfo() == null) {
				return;
			}
			// The "state" extra of the headset plug broadcast is 0 when unplugged and 1 when
			// plugged; -1 is the default for a missing extra, and such a broadcast is ignored.
			int hasHeadset = intent.getIntExtra("state", -1); // 检测本地媒体播放，是否连接耳机
			if (hasHeadset == -1) {
				return;
			}
			if (hasHeadset == 0) { // 未连接耳机
				if (!service.getPlayer().isPlaying()) {
					return;
				}
				if (AudioFocusManager.getInstance(service.getApplicationContext())
						.requestAudioFocus()) {
					service.getPlayer().pause();
				}
			}
		}
      
    }
};
