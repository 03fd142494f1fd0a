/*
 * Supplies pages to the TTS player. nextPage asks blockProvider for the page after the file
 * loader's current page, or after contentPage when that is null, and falls back to
 * getNextChapterPage. onNearPageEnd sets the auto-turning flag, clears the highlight index to -1,
 * enables touch and calls loadPrevChapter.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.util.Logger;

class TtsDataProvider implements TtsPageSource {
    final BookReader reader;

    TtsDataProvider(BookReader r) {
        reader = r;
    }

    @Override
    public PageInfo nextPage() {
        Logger.debug("TTSPlayer",
                "readMoreData()");
        // Stays null when blockProvider is null; getNextChapterPage is not tried in that case.
        PageInfo p = null;
        if (reader.blockProvider != null) {
            if (reader.fileLoader.currentPage != null) {
                p = reader.blockProvider.getNextPageAfter(reader.fileLoader.currentPage);
            } else if (reader.contentPage != null) {
                p = reader.blockProvider.getNextPageAfter(reader.contentPage);
            }
            if (p == null) {
                p = reader.getNextChapterPage();
            }
        }
        return p;
    }

    @Override
    public void onNearPageEnd() {
        Logger.debug("TTSPlayer",
                "switchPage()");
        reader.isAutoTurning = true;
        reader.highlightIndex = -1;
        reader.isTouchEnabled = true;
        reader.loadPrevChapter();
    }
}
