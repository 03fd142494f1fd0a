package com.obletec.bplusc.reader.paper;

/**
 * Callbacks from PaperScrollWebView for page navigation, content loading and gestures.
 */
public interface PageFlipListener {
	/**
	 * Moves to the previous page.
	 * @param lastShareUrl
	 */
	public void onPrevPage(String lastUrl, String lastShareUrl, PageRequest page);
	
	/**
	 * Moves to the next page.
	 * @param nextShareUrl
	 */
	public void onNextPage(String lastUrl, String nextShareUrl, PageRequest page);
	
	/**
	 * Content load is finished.
	 */
	public void onContentLoaded(String htmlContent);
	
	/**
	 * In page vertical scroll.
	 */
	public void onVerticalScroll(boolean gorder);
	
	/**
	 * Used to open next news
	 */
	public void onSwipeLeft();
	
	/**
	 * Used to open previous news
	 */
	public void onSwipeRight();
}
