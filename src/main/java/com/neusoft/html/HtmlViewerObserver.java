package com.neusoft.html;

import com.neusoft.content.model.Content;

/**
 * Hands the viewer the next piece of plain text while it fills a page.
 */
public interface HtmlViewerObserver {
	/**
	 * The piece after (forward) or before the last one, or null when there is none.
	 */
	Content requestContent(boolean forward);
}
