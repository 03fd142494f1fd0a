package com.obletec.bplusc.reader.catalog.model;

/**
 * A chapter of a local book file: where its text starts in the file and how long it is.
 */
public class ChapterEntry
{
    public String title;
    /**
     * contentStart and contentLength locate the chapter's text in the file; neither is checked
     * against the file here.
     */
    public int contentStart;
    public int contentLength;

    public ChapterEntry(String title, int contentStart, int contentLength)
    {
        this.title = title;
        this.contentStart = contentStart;
        this.contentLength = contentLength;
    }
}
