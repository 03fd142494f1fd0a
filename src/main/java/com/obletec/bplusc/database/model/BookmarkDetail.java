package com.obletec.bplusc.database.model;

/**
 * A bookmark: the content and the place (chapter, position, time) read in it.
 */
public class BookmarkDetail
{
    public String contentId;
    public String contentName;
    public String contentType;
    public String bigLogo;
    public String smallLogo;
    public String bookmarkId;
    public String chapterId;
    public String chapterName;
    public int position;
    public String updateOrder;
    public int addToBookshelf;
    public int isUpdate;
    public String folderId;
    public int recordType;
    /**
     * updateTime is text here but a long in BookmarkEntry, so moving it between them needs
     * parsing.
     */
    public String updateTime;
    public int isSteal;
    public int page;
    public int chapterNum;
    public String bookName;
    public int tags;
    public String sourceName;
}
