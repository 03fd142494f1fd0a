package com.obletec.bplusc.ebook.callback;

import com.obletec.bplusc.ebook.model.Chapter;

/**
 * Told how the loading of a meb book's chapters goes.
 */
public interface MebCallback
{
    /** A chapter's content is loaded. */
    void onChapterLoaded(Chapter chapter, int chapterIndex);

    /** Opening the book or loading a chapter failed with the code. */
    void onError(int code, int chapterIndex, String chapterPath);

    /** A status of the loading, such as the progress of fetching a key. */
    void onChapterStatus(int status, int chapterIndex, String chapterPath);
}
