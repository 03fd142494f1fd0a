package com.cyrolin.p2f.p2fplayer;

/**
 * Callbacks from P2fPlayer. getPageKey may return null, and then an encrypted header fails to
 * parse.
 */
public interface PlayerListener {
	/**
	 * 播放状态发生变化.
	 * 
	 * @param state
	 *            当前状态
	 */
	void onStateChanged(int state);

	/**
	 * 需要取页面数据的范围变化.
	 * 
	 * @param start
	 *            开始范围
	 * @param end
	 *            结束范围
	 *            start = -1, end =0为独立抽象页
	 */
	void onRangeChanged(int start, int end);

	/**
	 * 播放结束.
	 */
	void onFinished();

	/**
	 * 错误回调.
	 * 
	 * @param e
	 *            错误
	 * @param obj
	 *            错误信息
	 */
	public void onError(Throwable e, Object obj);
	
	/**
	 * 返回播放进度
	 * @param index 当前页
	 * @param total 总页数
	 */
	public void onProgress(int index,int total);
	
	/**
	 * 获取书刊关键key
	 * @param index 码流头中的key标识
	 */
	public String getPageKey(long index);
}
