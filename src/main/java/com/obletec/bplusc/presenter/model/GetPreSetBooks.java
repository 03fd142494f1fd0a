package com.obletec.bplusc.presenter.model;

/**
 * A book preset on the shelf.
 */
public class GetPreSetBooks implements java.io.Serializable
{
    /**
     * Plain public fields with no accessors; each is null until assigned.
     */
    public String authorName;
    public String bigLogo;
    public String bookId;
    public String bookName;
    public String contentId;
    public String contentName;
    public String description;
    public String extra;
}
