package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.chapter.model.TocEntry;

/**
 * Told which chapter was picked in a chapter list block.
 */
interface ChapterBlockListener
{
    /**
     * Called with the tapped row's chapter, after the block has marked it selected.
     */
    void selectChapter(TocEntry chapter);
}
