package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.book.model.Chapter;

public interface PaperCallback {
    /**
     * Gives the loaded chapter, its raw content XML and the chapter's index.
     */
    void onChapterResult(Chapter chapter, String paperContentXml, int currentChapterIndex);
}
