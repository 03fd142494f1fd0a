package com.obletec.bplusc.ebook.model;

/**
 * A part of a chapter: the file it is in, and where in it.
 */
public class ChapterLink
{
    public String src;
    /**
     * offset and length locate this part within the file src.
     */
    public int    offset;
    public int    length;
}
