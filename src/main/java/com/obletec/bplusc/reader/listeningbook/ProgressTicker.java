/*
 * Runs on the engine's handler, reporting playback position to the engine's listener on each run.
 * For streams it also reports downloaded bytes and whether playback is started or buffering.
 */
package com.obletec.bplusc.reader.listeningbook;

/**
 * 每秒执行一次，将播放进度和缓冲状态通知给监听器
 */
class ProgressTicker implements Runnable {
	
	/**
	 * 绑定的播放器引擎
	 */
	final PlayerEngineImpl engine;

	ProgressTicker(PlayerEngineImpl engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		// Rescheduling happens only inside this check, so clearing the listener or the chapter
		// ends the loop after the current tick.
		if (null != engine.listener && null != engine.chapterInfo) {
			if (null != engine.listener && !engine.isOnline
					&& null != engine.localPlayer) {
				if (null != engine.listener) {
					engine.listener.onProgressUpdated(
							(int) engine.localPlayer.getCurrentPosition(),
							engine.chapterInfo);
				}
			} else if (engine.isOnline && null != engine.onlinePlayer) {
				if (null != engine.listener) {
					engine.listener.onProgressUpdated(
							(int) engine.onlinePlayer.getPlaybackPosition(),
							engine.chapterInfo);
					// downloadedBytes is cast to int and passed on unchanged as the buffer
					// progress.
					engine.listener.onBufferProgress((int) engine.onlinePlayer.downloadedBytes);
				}
				if (engine.onlinePlayer.state == PlayState.PLAYING
						|| engine.onlinePlayer.state == PlayState.PAUSE) {
					engine.listener.onPlayStarted(engine.chapterInfo);
				}
				if (engine.onlinePlayer.state == PlayState.BUFFERING
						|| engine.onlinePlayer.state == PlayState.CONTINUE_BUFFERING) {
					engine.listener.onBuffering();
				}
			}
			if (null != engine.handler) {
				engine.handler.postDelayed(this, 1000);
			}
		}
	}
}
