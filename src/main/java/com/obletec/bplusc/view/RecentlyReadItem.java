package com.obletec.bplusc.view;

/**
 * One item of the recently read list.
 */
public class RecentlyReadItem
{
    /**
     * Plain holder; ids and numbers are kept as strings too.
     */
    public String smallLogo;
    public String bigLogo;
    public String contentBookmarkIds;
    public String chapterId;
    public String contentId;
    public String chapterNum;
    public String bookName;
    public String contentType;
    public String authorName;
}
