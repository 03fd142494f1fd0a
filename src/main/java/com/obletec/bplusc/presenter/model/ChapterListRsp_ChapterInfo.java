/*
 * One entry of a chapter list that adapts a chapter to ReaderEntry. getLabel gives the chapter id
 * and getValue gives the chapter name. The entry also carries word count, charge mode and flags
 * for free, downloaded, read and checked.
 */
package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.reader.ReaderEntry;

public class ChapterListRsp_ChapterInfo extends ReaderEntry {
    private String chapterId;  // 章节标识
    private String chapterName;  // 章节名称
    private int wordCount; // 章节字数
    private String chargeMode;  // 收费模式
    /**
     * False unless setFree is called.
     */
    private boolean free = false; // 章节免费标识	
    
    public ChapterListRsp_ChapterInfo() {    	
	}
    
    /**
     * Passes id and name to ReaderEntry and also keeps the name locally, so getValue returns it at
     * once. chapterId stays null until setChapterId is called.
     */
    public ChapterListRsp_ChapterInfo(int id, String name) {
        super(id, name);
        chapterName = name;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setChargeMode(String chargeMode) {
        this.chargeMode = chargeMode;
    }

    @Override
    public String getLabel() {
        // May be null when the entry was built without setChapterId.
        return chapterId;
    }

    @Override
    public String getValue() {
        return chapterName;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    @Override
    public int getType() {
        return super.getType();
    }

    private String chapterType;
    private boolean downloaded;
    private boolean read;
    private boolean checked;

    public String getChapterType()
    {
        return chapterType;
    }

    public boolean isDownloaded()
    {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded)
    {
        this.downloaded = downloaded;
    }

    public boolean isRead()
    {
        return read;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }


    public String getChapterId()
    {
        return chapterId;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    /** The number given at construction. */
    public int getId()
    {
        return getType();
    }
}
