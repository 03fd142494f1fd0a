/*
 * Supplies the HTML viewer with chapter content on demand. Each request reads one ChapterContent
 * from the loader's content reader and moves the loader's shared readPosition to just past it.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.catalog.model.ChapterEntry;
import com.obletec.bplusc.reader.content.ChapterContent;
import com.neusoft.content.model.Content;
import com.neusoft.html.HtmlViewerObserver;

class ChapterContentObserver implements HtmlViewerObserver {

    final ChapterLoader chapterLoader;
    final ChapterEntry entry;

    ChapterContentObserver(ChapterLoader chapterLoader, ChapterEntry entry) {
        this.chapterLoader = chapterLoader;
        this.entry = entry;
    }

    @Override
    public Content requestContent(boolean forward) {
        // While parsing is still running, reading always goes on; once parsing is done, it goes on
        // only while readPosition lies before the entry's end, so start 100 and length 50 stop at
        // 150.
        if (!chapterLoader.parseFinished
                || chapterLoader.readPosition < entry.contentStart + entry.contentLength) {
            ChapterContent next = chapterLoader.contentReader.readContent(chapterLoader.readPosition, forward);
            if (next != null) {
                // The next request starts right after this piece; a null result leaves
                // readPosition where it was.
                chapterLoader.readPosition = next.getStart() + next.getLength();
                return next;
            }
        }
        return null;
    }
}
