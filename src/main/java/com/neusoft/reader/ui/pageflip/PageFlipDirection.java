/*
 * Three ordered page positions, PRE_PAGE, CUR_PAGE and NEXT_PAGE. Both next and previous step one
 * place along that order and return null when they pass either end.
 */
package com.neusoft.reader.ui.pageflip;

/**
 * 翻页坐标.
 */
public enum PageFlipDirection {

	/**
	 * 上一页的位置
	 */
	PRE_PAGE,

	/**
	 * 当前页的位置
	 */
	CUR_PAGE,

	/**
	 * 下一页的位置
	 */
	NEXT_PAGE;

	public PageFlipDirection next() {
		switch (this) {
		case PRE_PAGE:
			return CUR_PAGE;
		case CUR_PAGE:
			return NEXT_PAGE;
		default:
			return null;
		}
	}

	public PageFlipDirection previous() {
		switch (this) {
		case CUR_PAGE:
			return PRE_PAGE;
		case NEXT_PAGE:
			return CUR_PAGE;
		default:
			return null;
		}
	}

}
