/*
 * Supplies pages to the reading-aloud engine from the reader's page loader. Near a page's end, it
 * flags the reader to keep reading and turn the page on load, then refreshes the page.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.book.TtsPageSource;
import com.obletec.bplusc.reader.page.PageInfo;

class ChapterContentProvider implements TtsPageSource {
	final LocalBookReader reader;

	ChapterContentProvider(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public PageInfo nextPage() {
		if (reader.pageLoader == null) {
			return null;
		}
		// A pending chapter takes precedence over the current one. With no loader or no chapter,
		// null is returned.
		if (reader.ttsState.pendingChapter != null) {
			return reader.pageLoader.loadPage(reader.currentChapter.chapterId, reader.ttsState.pendingChapter);
		}
		if (reader.currentChapter != null) {
			return reader.pageLoader.loadPage(reader.currentChapter.chapterId, reader.currentChapter);
		}
		return null;
	}

	@Override
	public void onNearPageEnd() {
		reader.continueReading = true;
		reader.readStartIndex = -1;
		reader.turnPageOnLoad = true;
		reader.refreshPage();
	}
}
