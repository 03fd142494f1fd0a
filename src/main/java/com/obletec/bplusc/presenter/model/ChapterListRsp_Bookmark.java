package com.obletec.bplusc.presenter.model;

/**
 * Where the user's bookmark of a book is.
 */
public class ChapterListRsp_Bookmark implements java.io.Serializable
{
    private String chapterId;
    private String chapterName;
    /**
     * Kept as text as received, not as a number.
     */
    private String chapterSize;
    private int offset;
    private int position;

    public String getChapterId()
    {
        return chapterId;
    }

    public void setChapterId(String chapterId)
    {
        this.chapterId = chapterId;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public String getChapterSize()
    {
        return chapterSize;
    }

    public void setChapterSize(String chapterSize)
    {
        this.chapterSize = chapterSize;
    }

    /**
     * An offset or position never set reads as 0, the same as a real 0.
     */
    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    /**
     * Held separately from offset; neither is derived from the other here.
     */
    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }
}
