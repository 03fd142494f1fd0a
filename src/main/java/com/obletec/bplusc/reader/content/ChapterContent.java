package com.obletec.bplusc.reader.content;

import com.neusoft.content.model.Content;

/**
 * A piece of a local book's text read for the html viewer, with where it starts in the file and
 * how long it is there.
 */
public class ChapterContent implements Content
{
    private final String text;
    private final int start;
    private final int length;

    public ChapterContent(String text, int start, int length)
    {
        this.text = text;
        // start and length give the range in the file, which can differ from the length of text.
        this.start = start;
        this.length = length;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public int getStart()
    {
        return start;
    }

    @Override
    public int getLength()
    {
        return length;
    }
}
