package com.obletec.bplusc.reader.listeningbook;

/**
 * <p>
 * 播放进度的对外接口
 * </p>
 */
public interface PlayerCallback {
	
	/**
	 * 更新播放进度
	 * @param progress
	 * 			播放进度
	 */
	void updateProgress(long progress);
	
	/**
	 * 播放状态发生改变
	 */
	void onPlayStateChanged(ListeningBookEvent playerEvent);
}
