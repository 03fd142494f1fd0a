package com.neusoft.reader.ui.pageflip;

/**
 * 事件监听器.
 */
public interface TouchInterceptor {

	/**
	 * 在翻页操作开始时调用.
	 * 
	 * @param side
	 * @return 如果允许翻到指定方向，返回 true,否则返回 false
	 */
	public boolean onPageFlipStart(PageFlipDirection side, AnimationType animationType);

	/**
	 * 在翻页执行完毕之前调用.
	 * 
	 * @param side
	 * @param isApplied
	 *            true表示书页已经翻到相应的方位结束, false 表示书页已经恢复到初始位置.
	 */
	public void onPageFlipEnd(PageFlipDirection side, boolean isApplied,
			AnimationType animationType);

}
