package com.obletec.bplusc.ebook.model;

/**
 * The metadata of a book read from book.opf and cover.xml.
 */
public class BookInfo extends MebEntry
{
    /**
     * Also holds title, issue date and source from MebEntry, so a book carries the newspaper issue
     * fields.
     */
    public String    name;
    public String    author;
    public boolean   finished;
    public boolean   charged;
    /** 1 whole book, 2 by chapter, 3 by chapter per thousand words. */
    public int       chargeWay;
    /** 1 book, 2 comic, 3 magazine. */
    public int       sort;
    public String    longDescription;
    public String    shortDescription;
    public String    publishDate;
    public String    creator;
    public CoverInfo cover;
}
