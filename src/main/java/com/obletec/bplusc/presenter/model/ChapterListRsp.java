package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

/**
 * A book's chapter list: volumes of chapters, the latest chapter and the user's bookmark.
 */
public class ChapterListRsp implements java.io.Serializable
{
    private int totalRecordCount;
    private int downloadRecordCount;
    private int loadedCount;
    private String bigLogo;
    private String smallLogo;
    private String authorId;
    private String authorName;
    private String speakerId;
    private String description;
    private String updateTime;
    private ChapterListRsp_Bookmark bookmark;
    private ChapterListRsp_LastestChapter lastestChapter;
    /**
     * Starts empty, not null, so addVolumnInfo works at once. If setVolumnInfoList stores null,
     * addVolumnInfo and getChapterInfos throw NullPointerException.
     */
    private ArrayList<ChapterListRsp_VolumnInfo> volumnInfoList = new ArrayList<ChapterListRsp_VolumnInfo>();

    public int getTotalRecordCount()
    {
        return totalRecordCount;
    }

    public void setTotalRecordCount(int totalRecordCount)
    {
        this.totalRecordCount = totalRecordCount;
    }

    /**
     * Reads the same field as getTotalRecordCount; setTotalCount writes it too.
     */
    public int getTotalCount()
    {
        return totalRecordCount;
    }

    public int getDownloadRecordCount()
    {
        return downloadRecordCount;
    }

    public void setDownloadRecordCount(int downloadRecordCount)
    {
        this.downloadRecordCount = downloadRecordCount;
    }

    public int getLoadedCount()
    {
        return loadedCount;
    }

    public void setLoadedCount(int loadedCount)
    {
        this.loadedCount = loadedCount;
    }

    public String getBigLogo()
    {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo)
    {
        this.bigLogo = bigLogo;
    }

    public void setSmallLogo(String smallLogo)
    {
        this.smallLogo = smallLogo;
    }

    public void setAuthorId(String authorId)
    {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public void setSpeakerId(String speakerId)
    {
        this.speakerId = speakerId;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public void setBookmark(ChapterListRsp_Bookmark bookmark)
    {
        this.bookmark = bookmark;
    }

    public ChapterListRsp_LastestChapter getLastestChapter()
    {
        return lastestChapter;
    }

    /**
     * Same value as getLastestChapter; both spellings read one field.
     */
    public ChapterListRsp_LastestChapter getLatestChapter()
    {
        return lastestChapter;
    }

    public void setLastestChapter(ChapterListRsp_LastestChapter lastestChapter)
    {
        this.lastestChapter = lastestChapter;
    }

    /**
     * getVolumnInfoList, getVolumnList, getVolumeList and getVolumes all return the stored list,
     * not a copy, so edits through any of them change this object.
     */
    public ArrayList<ChapterListRsp_VolumnInfo> getVolumnInfoList()
    {
        return volumnInfoList;
    }

    public ArrayList<ChapterListRsp_VolumnInfo> getVolumnList()
    {
        return volumnInfoList;
    }

    public ArrayList<ChapterListRsp_VolumnInfo> getVolumeList()
    {
        return volumnInfoList;
    }

    public ArrayList<ChapterListRsp_VolumnInfo> getVolumes()
    {
        return volumnInfoList;
    }

    /**
     * Keeps the caller's list itself; later changes by the caller show here.
     */
    public void setVolumnInfoList(ArrayList<ChapterListRsp_VolumnInfo> volumnInfoList)
    {
        this.volumnInfoList = volumnInfoList;
    }

    public void addVolumnInfo(ChapterListRsp_VolumnInfo info)
    {
        volumnInfoList.add(info);
    }

    private String contentId;

    public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public void setTotalCount(int totalRecordCount)
    {
        this.totalRecordCount = totalRecordCount;
    }

    /** Every chapter of every volume, in order. */
    public ArrayList<ChapterListRsp_ChapterInfo> getChapterInfos()
    {
        // A fresh list each call, so changing it leaves the volumes alone, though its items are
        // the same objects. Example: volumes of 3 and 2 chapters give 5 items, the first volume's
        // first. A volume with a null chapter list makes addAll throw NullPointerException.
        ArrayList<ChapterListRsp_ChapterInfo> all = new ArrayList<ChapterListRsp_ChapterInfo>();
        for (ChapterListRsp_VolumnInfo volume : volumnInfoList)
        {
            all.addAll(volume.getChapterInfoList());
        }
        return all;
    }
}
