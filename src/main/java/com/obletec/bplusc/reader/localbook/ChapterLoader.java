package com.obletec.bplusc.reader.localbook;

import android.content.Context;

import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.obletec.bplusc.reader.content.ChapterContent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        // The host is the context, and its messages callback is taken now, so it must already be
        // set.
        this.host = host;
        this.context = host;
        this.fileType = fileType;
        this.callback = host.messages;
    }

    /** Puts the chapter headings (第…章/回/节 lines) of a TXT text in found, its catalog; tells the handler 3, then 4. */
    void parse(CharSequence text, List found)
    {
        // 3 (parsing) goes out before the scan. 4 (parsed) goes out only after catalog is set, so
        // the handler sees the finished list.
        handler.sendEmptyMessage(3);
        // The pattern is multiline. A heading is a line that opens, after spaces, tabs or
        // ideographic spaces, with 第, a number in digits or Chinese numerals, and 章, 回 or 节. The
        // rest of the line belongs to the title.
        Matcher heading = Pattern.compile("(?m)^[ \t\u3000]*(第[0-9零一二三四五六七八九十百千]+[章回节][^\r\n]*)").matcher(text);
        while (heading.find())
        {
            // Each entry keeps the heading's offset in the text, that is, the start of group 1,
            // after the leading blanks.
            found.add(new TocEntry(heading.group(1).trim(), heading.start(1)));
        }
        // catalog is the same list the caller passed in, and the caller's list holds the headings
        // too.
        catalog = found;
        handler.sendEmptyMessage(4);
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
        // Nothing is shown before parsing ends, or after a load error has dropped the host.
        if (host != null && catalog != null)
        {
            host.chapterView.setChapters(catalog);
        }
    }

    void onLoadError()
    {
        // After a load error the loader lets go of the reader, so later refreshes reach nothing.
        host = null;
        contentReader = null;
    }
}
