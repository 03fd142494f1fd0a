package com.obletec.bplusc.ebook.model;

/**
 * The title, issue date and source of a newspaper issue in meb form.
 */
public class MebEntry
{
    /**
     * Base of BookInfo, so a book reuses these newspaper issue fields.
     */
    public String title;
    public String issueDate;
    public String source;
}
