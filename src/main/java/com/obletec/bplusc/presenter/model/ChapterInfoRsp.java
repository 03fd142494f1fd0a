/*
 * Carries a chapter-information response: the chapter and its neighbours, book metadata such as
 * author, publisher, category and cover, paging values, and raw item lists. Values are stored and
 * returned through accessors without conversion or checks. The list setters store the reference
 * they are given, and getPageItems returns that same list, so changes made by a caller show
 * through in this object.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

public class ChapterInfoRsp {

    private String chapterId; // 当前章节标识
    private String fascicleId; // 章节所属分册ID
    private String prevChapterId; // 前一章标识

    public String bookId; // 作品ID
    public String bookName; // 作品名称
    private String authorName; // 作者名称
    private String publisher;
    
    private String copyright; // 版权信息
    private String updateTime;  // 更新时间
    
    private String category; // 作品分类ID
    private String language; // 语言
    private String tags; // 标签
    private String coverUrl; // 封面URL
    private String introduction;
    private String cpName;
    /**
     * A page number kept as text; it is "1" until setPageNo replaces it, and setPageNo stores any
     * value unchanged, including null or "".
     */
    private String pageNo = "1"; // 所取章内容分页页号
    private boolean free;
    private String extraInfo;
    /**
     * Public paging values that are read and written directly; both start at 0.
     */
    public int startIndex;
    public int count;
    /**
     * Raw lists; nothing in this class checks their element types.
     */
    private ArrayList chapterItems; // 章节信息列表
    private ArrayList pageItems; // 分页信息列表
    
    /**
     * Public and 0 until assigned.
     */
    public int status;

    public String getPrevChapterId() {
        return prevChapterId;
    }

    public void setPrevChapterId(String prevChapterId) {
        this.prevChapterId = prevChapterId;
    }

    public void setChapterItems(ArrayList chapterItems) {
        this.chapterItems = chapterItems;
    }

    public void setPageItems(ArrayList pageItems) {
        this.pageItems = pageItems;
    }

    public ArrayList getPageItems() {
        return pageItems;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getFascicleId() {
        return fascicleId;
    }

    public void setFascicleId(String fascicleId) {
        this.fascicleId = fascicleId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getCategory() {
        return category;
    }

    public String getLanguage() {
        return language;
    }

    public String getTags() {
        return tags;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCpName() {
        return cpName;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    private String fileType;
    private String nextChapterId;
    private String nextChapterName;
    private String nextChargeMode;
    private String nextFeeFlag;
    private String prevChapterName;
    private String prevChargeMode;
    private String prevFeeFlag;
    private String resourceType;
    /**
     * Prices and orderNum are plain public strings, so any text or null can be stored.
     */
    public String nextPrice;
    public String prevPrice;
    public String orderNum;

    public String getChapterName()
    {
        return coverUrl;
    }

    public String getFileType()
    {
        return fileType;
    }

    public String getNextChapterId()
    {
        return nextChapterId;
    }

    public void setNextChapterId(String nextChapterId)
    {
        this.nextChapterId = nextChapterId;
    }

    public String getNextChapterName()
    {
        return nextChapterName;
    }

    public String getNextChargeMode()
    {
        return nextChargeMode;
    }

    public String getNextFeeFlag()
    {
        return nextFeeFlag;
    }

    public String getPath()
    {
        return introduction;
    }

    public String getPrevChapterName()
    {
        return prevChapterName;
    }

    public String getPrevChargeMode()
    {
        return prevChargeMode;
    }

    public String getPrevFeeFlag()
    {
        return prevFeeFlag;
    }

    public String getResourceType()
    {
        return resourceType;
    }
}
