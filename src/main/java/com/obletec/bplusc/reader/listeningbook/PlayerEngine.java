package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;

/**
 * <p>
 * 播放引擎，包含在线播放和本地播放。 包括播放，暂停，下一章，上一章。
 * 提供了对播放器的设置，和章节信息的设置。同时管理着播放进程的监听
 * </p>
 */
public interface PlayerEngine {
	/**
	 * 启动播放
	 */
	void play();
	
	/**
	 * 判断是否是播放状态
	 * 
	 * @return 是否播放状态
	 */
	boolean isPlaying();

	/**
	 * 停止播放
	 */
	void stop();

	/**
	 * 暂停播放
	 */
	void pause();

	/**
	 * 播放下一首
	 */
	void next();

	/**
	 * 播放上一首
	 */
	void previous();

	/*
	 * 设置播放状态监听器
	 */
	void setPlayerListener(PlaybackListener listener);

	/*
	 * 跳转到制定进度
	 * 
	 * @param pos
	 *            要跳转的位置
	 */
	public int seekTo(int pos);

	/*
	 * 初始化
	 */
	void attach(Context context);
	/**
	 * The implementation in this package leaves detach, release, addListener and removeListener
	 * empty.
	 */
	void detach(Context context);

	void release();

	public void setChapterInfo(ListeningBookInfo chapterInfo);

	public ListeningBookInfo getChapterInfo();

	BookPlayer getLocalPlayer();

	void setLocalPlayer(BookPlayer localPlayer);

	void setOnlinePlayer(StreamingMediaPlayer mOnLineStreamMediaPlayer);

	StreamingMediaPlayer getOnlinePlayer();

	void addListener(PlaybackListener listener);

	void removeListener(PlaybackListener listener);

	/** The chapter playing, by the name the bookshelf uses. */
	default ListeningBookInfo getCurrentBook() {
		return getChapterInfo();
	}

	default ListeningBookInfo getCurrentBookInfo() {
		return getChapterInfo();
	}
}
