package com.obletec.bplusc.reader.book;

import android.content.Context;

import com.neusoft.html.HtmlDocumentRsp;
import com.obletec.bplusc.ebook.MebParser;

/**
 * Keeps which chapter of which book was laid out last, so that a chapter of a downloaded (MEB)
 * book is asked of its file only when it changes.
 */
class ChapterParser
{
    private final Context context;
    private String chapterId;
    private String bookId;
    private HtmlDocumentRsp document;

    ChapterParser(Context context)
    {
        this.context = context;
    }

    void parse(String chapterId, String bookId, HtmlDocumentRsp document, boolean isMebBook, MebParser listener)
    {
        // A new document object, a different chapter id or a different book id counts as a change.
        // Two null book ids count as equal, and a null chapter id always counts as a change.
        boolean changed = this.document != document || chapterId == null || !chapterId.equals(this.chapterId)
                || (bookId == null ? this.bookId != null : !bookId.equals(this.bookId));
        // The state is stored even when nothing loads, so the next call compares against this
        // call.
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.document = document;
        if (changed && isMebBook && listener != null && chapterId != null)
        {
            listener.loadChapter(chapterId, 0);
        }
    }
}
