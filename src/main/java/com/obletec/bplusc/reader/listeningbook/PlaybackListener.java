package com.obletec.bplusc.reader.listeningbook;

import android.widget.SeekBar;

/***
 * <p>
 * 播放状态监听器,当播放状态发生变化时 onProgressUpdated,onBuffering 对应的状态变化方法被触发。
 * </p>
 */
public interface PlaybackListener extends SeekBar.OnSeekBarChangeListener {

	/*
	 * 播放进度变化监听器
	 * 
	 * @param pos 播放进度
	 * 
	 * @param info 播放的信息
	 */
	void onProgressUpdated(int pos, ListeningBookInfo info);

	/*
	 * 播放开始监听器
	 * 
	 * @param info 播放的信息
	 */
	void onPlayStarted(ListeningBookInfo info);

	/*
	 * 章节加载
	 * 
	 * @param info 播放的信息
	 */
	void onChapterLoaded(ListeningBookInfo info);

	/**
	 * 缓冲监听器
	 */
	void onBuffering();
	
	/**
	 * The ticker passes the online player's downloaded byte count, cast to int.
	 */
	void onBufferProgress(int progress);

	/**
	 * 停止播放监听器
	 */
	void onStop();

	/*
	 * 暂停播放监听器
	 */
	void onPause();
	
	/**
	 * The engine calls this after toggling a loaded player and ignores the result.
	 */
	boolean isTracking();
}
