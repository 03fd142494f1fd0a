package com.obletec.bplusc.ebook.model;

/**
 * The cover image of a book chosen from cover.xml.
 */
public class CoverInfo
{
    /**
     * id and width come with the file name of the chosen cover.
     */
    public int    id;
    public int    width;
    public String fileName;
}
