package com.obletec.bplusc.database.model;

/**
 * One bookmark row of the systembookmark/shelfbookmark tables: the content and the place read in it.
 */
public class BookmarkEntry
{
    /**
     * The place read; chapter and mark are other names of the same object.
     */
    public BookmarkDetail bookmark = new BookmarkDetail();
    /**
     * chapter and mark share bookmark only as set at construction; assigning a new object to
     * bookmark leaves them on the old one.
     */
    public BookmarkDetail chapter = bookmark;
    public BookmarkDetail mark = bookmark;
    public String contentId;
    public String contentType;
    public int isUpdate;
    public String readProgress;
    public String contentName;
    public String bigLogo;
    public String authorName;
    public String smallLogo;
    public String imageUrl;
    public String bookId;
    public String author;
    public String coverUrl;
    public String coverPath;
    public int addToBookshelf;
    public String folderId;
    public String user;
    public int bookshelfFlag;
    public String userId;
    public String logoUrl;
    public String bigLogoPath;
    public String category;
    public String summary;
    public String altCoverUrl;
    public String imagePath;
    public String deleteFlag;
    public String bookName;
    public String sourceType;
    public String downloadUrl;
    public int isNew;
    public String md5;
    public long updateTime;
}
