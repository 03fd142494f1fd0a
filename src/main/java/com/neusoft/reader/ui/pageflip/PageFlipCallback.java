package com.neusoft.reader.ui.pageflip;

/**
 * <p>
 * 翻页回调接口
 * </p>
 * 
 */
public interface PageFlipCallback {
	/**
	 * 页面发生变化时触发
	 */
	void onFlipChanged();

	/**
	 * 抬起时回调
	 * 
	 * @param x
	 *            抬起事件x坐标
	 * @param y
	 *            抬起事件y坐标
	 */
	void onTouchUp(int x, int y);

	/**
	 * 翻页结束时回调
	 * 
	 * @param dir
	 *            页面方向
	 * @param isSuccuess
	 *            翻页是否成功
	 */
	void onFlipCompleted(PageFlipDirection dir, boolean isSuccuess);

	/**
	 * 判断页面是否准备妥当
	 * 
	 * @param direction
	 *            页面方向
	 * @return 是否准备妥当
	 */
	boolean isFlipAllowed(PageFlipDirection direction);
}
