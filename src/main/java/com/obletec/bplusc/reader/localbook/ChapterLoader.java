package com.obletec.bplusc.reader.localbook;

import android.content.Context;

import com.obletec.bplusc.reader.content.ChapterContent;

import java.util.List;

/**
 * Loads a catalogued local book piece by piece for the page layout: ChapterParseHandler gets
 * the parse messages (0 started, 1 first content, 3 parsing, 4 parsed, else failed) and tells
 * the reader's callback; ChapterContentObserver reads the content on from readPosition.
 */
class ChapterLoader
{
    /** Reads the content of the book from a position, forwards or backwards. */
    interface ContentReader
    {
        ChapterContent readContent(long position, boolean forward);
    }

    final Context context;

    final String fileType;

    LocalBookReader host;

    ReaderMessageCallback callback;

    ContentReader contentReader;

    /** The chapters found so far (the catalog), or null before parsing ends. */
    List catalog;

    boolean parseFinished;

    long readPosition;

    final ChapterParseHandler handler = new ChapterParseHandler(this);

    ChapterLoader(LocalBookReader host, String fileType)
    {
        this.host = host;
        this.context = host;
        this.fileType = fileType;
        this.callback = host.messages;
    }

    /** Shows the page at the read position again. */
    void refreshPage()
    {
        if (host != null)
        {
            host.refreshPage();
        }
    }

    void onParseFinished()
    {
        if (host != null && catalog != null)
        {
            host.chapterView.setChapters(catalog);
        }
    }

    void onLoadError()
    {
        host = null;
        contentReader = null;
    }
}
