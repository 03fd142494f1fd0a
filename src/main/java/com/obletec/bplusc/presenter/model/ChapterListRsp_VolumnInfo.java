package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

/**
 * One volume of a chapter list.
 */
public class ChapterListRsp_VolumnInfo implements java.io.Serializable
{
    private String volumnName;
    /**
     * Starts empty so addChapterInfo works on a new volume; after setChapterInfoList(null) it
     * throws NullPointerException.
     */
    private ArrayList<ChapterListRsp_ChapterInfo> chapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>();

    public String getVolumnName()
    {
        return volumnName;
    }

    /**
     * getVolumeName and getName return the same field as getVolumnName.
     */
    public String getVolumeName()
    {
        return volumnName;
    }

    public String getName()
    {
        return volumnName;
    }

    public void setVolumnName(String volumnName)
    {
        this.volumnName = volumnName;
    }

    public ArrayList<ChapterListRsp_ChapterInfo> getChapterInfoList()
    {
        return chapterInfoList;
    }

    /**
     * getChapterList and getChapters return the same stored list as getChapterInfoList, not a
     * copy.
     */
    public ArrayList<ChapterListRsp_ChapterInfo> getChapterList()
    {
        return chapterInfoList;
    }

    public ArrayList<ChapterListRsp_ChapterInfo> getChapters()
    {
        return chapterInfoList;
    }

    public void setChapterInfoList(ArrayList<ChapterListRsp_ChapterInfo> chapterInfoList)
    {
        this.chapterInfoList = chapterInfoList;
    }

    public void addChapterInfo(ChapterListRsp_ChapterInfo info)
    {
        chapterInfoList.add(info);
    }
}
