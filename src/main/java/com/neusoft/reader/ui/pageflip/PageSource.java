package com.neusoft.reader.ui.pageflip;

/**
 * 管理书页的位图.
 */
public class PageSource {

	/**
	 * 保存的书页数.
	 */
	private final int pageCount = 2;

	/**
	 * 保存书页的坐标.
	 */
	private final PageFlipDirection[] pageSides = new PageFlipDirection[pageCount];

	/**
	 * 保存书页.
	 */
	private final PageFrame[] pages = new PageFrame[pageCount];

	/**
	 * 书页宽度.
	 */
	int width;
	/**
	 * 书页高度.
	 */
	int height;

	/**
	 * The most recently constructed PageSource, returned by getInstance.
	 */
	private static PageSource instance = null;

	/**
	 * 初始化.
	 * 
	 * @param width
	 *            图像宽
	 * @param height
	 *            图像高
	 */
	public PageSource(int width, int height) {
		this.width = width;
		this.height = height;
		// Each new PageSource replaces the shared instance, and the earlier one's bitmaps are not
		// recycled here.
		if (instance != this) {
			instance = null;
		}
		instance = this;
	}

	public static PageSource getInstance() {
		if (instance == null) {
			// With no PageSource constructed yet, a 480x800 source is created.
			instance = new PageSource(480, 800);
		}
		return instance;
	}

	public boolean isEmpty() {
		boolean temp = true;
		try {
			if (pages != null) {
				for (int i = 0; i < pages.length; i++) {
					if (pages[i] != null) {
						temp = false;
						return temp;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 设置书页的大小，如果改变之前的内容被丢弃.
	 * 
	 * @param width
	 *            图像宽
	 * @param height
	 *            图像高
	 */
	public void setSize(int width, int height) {
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			for (int i = 0; i < pageCount; i++) {
				// 丢弃错误尺寸的位图
				if (pages[i] != null) {
					pages[i].recycle();
				}
				pages[i] = null;
				pageSides[i] = null;
			}
			System.gc();
		}
	}

	/**
	 * 获取指定的页面.
	 * 
	 * @param side
	 *            PageSide
	 * @return PageFrame coresponding to the specified side
	 */
	public PageFrame getPage(PageFlipDirection side) {
		for (int i = 0; i < pageCount; i++) {
			if (side == pageSides[i]) {
				return pages[i];
			}
		}
		// No slot holds this side yet. An empty slot is reused first, otherwise any slot not
		// showing CUR_PAGE. A reused slot keeps its old bitmap, so the caller must redraw it.
		int index = findFreeSlot(side);
		pageSides[index] = side;
		if (pages[index] == null) {
			pages[index] = new PageFrame(this);
		}
		return pages[index];
	}

	private int findFreeSlot(PageFlipDirection side) {
		for (int i = 0; i < pageCount; i++) {
			if (pageSides[i] == null)
				return i;
		}
		for (int i = 0; i < pageCount; i++) {
			if (pageSides[i] != PageFlipDirection.CUR_PAGE)
				return i;
		}
		// Sides are unique across the two slots, so at most one slot is CUR_PAGE and the second
		// loop always returns.
		throw new RuntimeException("That's impossible");
	}

	/**
	 * 改变书页的坐标.
	 * 
	 * @param isBackwardFlipping
	 *            boolean
	 */
	/**
	 * The frame of the side, as getPage.
	 */
	public PageFrame getPageContent(PageFlipDirection side) {
		return getPage(side);
	}

	/**
	 * Moves the sides one page on: forward after a flip to the next page, else back.
	 */
	public void setForward(boolean forward) {
		shiftSides(!forward);
	}

	public void shiftSides(boolean isBackwardFlipping) {
		for (int i = 0; i < pageCount; i++) {
			if (pageSides[i] != null) {
				// A side stepped past PRE_PAGE or NEXT_PAGE becomes null, which frees the slot but
				// keeps its bitmap for reuse.
				pageSides[i] = isBackwardFlipping ? pageSides[i].previous()
						: pageSides[i].next();
			}
		}
	}

	/**
	 * 将所有书页的标志设为null.
	 */
	public void clearTags() {
		for (int i = 0; i < pageCount; i++) {
			if (pages[i] != null) {
				pages[i].tag = null;
			}
		}
	}

	public void release() {
		if (pages != null) {
			for (int i = 0; i < pages.length; i++) {
				if (pages[i] != null) {
					pages[i].recycle();
				}
				pages[i] = null;
			}
		}
		// The shared instance is cleared only when it is this object.
		if (instance == this) {
			instance = null;
		}
	}

}
