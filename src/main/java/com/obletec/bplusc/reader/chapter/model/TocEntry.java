package com.obletec.bplusc.reader.chapter.model;

/**
 * One entry of a local book's table of contents or bookmark list: a chapter of a TXT/EPUB file
 * (title, href, offset in the text) or a page of a PDF (title, page, time the bookmark was made).
 */
public class TocEntry
{
    public String title;
    public String href;
    public long chapterOffset;
    public int pageIndex;
    public String state;
    public long time;

    /**
     * Each constructor fills only the fields of its own kind; the rest stay null or 0.
     */
    public TocEntry(String title, long chapterOffset)
    {
        this.title = title;
        this.chapterOffset = chapterOffset;
    }

    public TocEntry(String title, String href)
    {
        this.title = title;
        this.href = href;
    }

    public TocEntry(String title, int pageIndex, long time)
    {
        this.title = title;
        this.pageIndex = pageIndex;
        this.time = time;
    }

    /** A copy of this entry, to be changed apart from it. */
    public TocEntry copy()
    {
        // Built through the href constructor, then the remaining fields are copied, so all six
        // fields match this entry.
        TocEntry entry = new TocEntry(title, href);
        entry.chapterOffset = chapterOffset;
        entry.pageIndex = pageIndex;
        entry.state = state;
        entry.time = time;
        return entry;
    }
}
