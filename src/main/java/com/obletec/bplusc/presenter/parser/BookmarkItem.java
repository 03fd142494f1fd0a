package com.obletec.bplusc.presenter.parser;

/**
 * A bookmark of a comic or listening book.
 */
public class BookmarkItem implements java.io.Serializable
{
    /**
     * Null when the response omits bookmarkID; the parser stores it unchecked.
     */
    private String bookmarkId;
    private String chapterId;
    /**
     * Stays 0 until set; the parser fills it from StringUtils.toInt of the position text.
     */
    private int position;

    public String getBookmarkId()
    {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId)
    {
        this.bookmarkId = bookmarkId;
    }

    public String getChapterId()
    {
        return chapterId;
    }

    public void setChapterId(String chapterId)
    {
        this.chapterId = chapterId;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }
}
