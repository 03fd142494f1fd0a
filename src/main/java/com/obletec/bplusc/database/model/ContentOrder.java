package com.obletec.bplusc.database.model;

/**
 * Ordering data of a shelf item (download or bookmark) used to sort the bookshelf.
 */
public class ContentOrder
{
    /**
     * Plain holder: every field keeps Java's default (null, 0 or false) until the caller sets it.
     */
    public String chapterId;
    public String contentId;
    public String updateOrder;
    public String fascicleId;
    public String sortKey;
    public String subtitle;
    public String index;
    public String bookId;
    public String totalBytes;
    public int id;
    public boolean ordered;
    public int type;
    public int sourceType;
    public String contentName;
    public String contentType;
    public String bigLogo;
    public String smallLogo;
    public String bookmarkId;
    public String chapterName;
    public int position;
    public int isUpdate;
    public String readProgress;
    public String folderId;
    public String authorName;
    public int orderState;
    public int priority;
    public String sourceUrl;
    public String groupName;
    public String status;
    public String resource;
    public String md5;
    public String savePath;
    public String category;
}
