package com.obletec.bplusc.ebook.model;

/**
 * The header of a meb file: its format, where its file directory is, and where the directory of
 * its data blocks is.
 */
public class BookHeader
{
    public int format;
    /**
     * Where the top file directory starts and how long it is.
     */
    public int dirOffset;
    public int dirLength;
    /** Offset of the data block directory. */
    public int offset;
}
