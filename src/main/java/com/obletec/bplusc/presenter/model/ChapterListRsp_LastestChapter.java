package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.reader.ReaderEntry;

/**
 * The newest chapter of a book.
 */
public class ChapterListRsp_LastestChapter extends ReaderEntry implements java.io.Serializable
{
    public String chapterId;
    public String chapterName;
    public String chapterSize;
    public String prefix;
    public String title;
    public String updateTime;
    /**
     * volumeName and volumnName are two separate fields; setting one leaves the other unchanged.
     */
    public String volumeName;
    public String volumnName;

    public String getChapterId()
    {
        return chapterId;
    }
}
