/*
 * Holds one chapter's reading response: the current chapter's ids and name, links to the previous
 * and next chapters with their charge data, the chapter text, and a list of per-page entries. Most
 * page-level methods find an entry by scanning pageInfoList for a matching page number, and the
 * first match in list order wins. getPageNumberForOffset instead matches an absolute offset
 * against each page's start and length. The two index methods walk the pages and subtract each
 * page's length. copyPagesFrom merges page content from another response for the same chapter into
 * this one. release drops the ids and the page list when the response is finished with.
 */
package com.obletec.bplusc.presenter.model;

import com.neusoft.html.HtmlDocumentRsp;

import java.util.ArrayList;

public class ChapterInfo2Rsp {
    
    /**
     * Starts as true; copyPagesFrom overwrites it with the other response's value.
     */
    public boolean enabled = true;  // 是否可用

    // 当前章节信息
    private String chapterId;  // 当前章节标识
    private String chapterName; // 当前章节名称
    private String fascicleId; // 当前章节所属分册ID

    // 前一章信息
    private String prevChapterId; // 前一章标识
    private String prevProductId;
    private String prevChapterName; // 前一章名称
    private String prevFascicleId; // 前一章所属分册ID
    public String prevFeeDescription;
    public int prevType;
    public String prevPrice;

    // 后一章信息
    private String nextChapterId; // 后一章标识
    private String nextProductId;
    private String nextChapterName; // 后一章名称
    private String nextFascicleId; // 后一章所属分册ID
    private String nextChargeMode; // 后一章收费模式             
    public String nextFeeDescription;
    public int nextType;
    public String nextPrice;

    private String content;
    private int totalCount;
    private int totalPage;
    /**
     * Raw list; every page method casts its elements to ChapterInfo2Rsp_PageInfo, so any other
     * element type fails with ClassCastException on lookup.
     */
    private ArrayList pageInfoList;  // 分页信息  ChapterInfo2Rsp_PageInfo
    private String prevChargeMode;

    public String getPrevChargeMode()
    {
        return prevChargeMode;
    }

    public void setPrevChargeMode(String prevChargeMode)
    {
        this.prevChargeMode = prevChargeMode;
    }

    public String contentChargeMode;    // 章节计费模式
    public String summary;
    public String remark;
    public String note;
    public String finishedFlag;  // 是否完结
    public int mixedFlag;
    public int orderNum;

    public int pageOrder;

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setFascicleId(String fascicleId) {
        this.fascicleId = fascicleId;
    }

    public void setPrevChapterId(String prevChapterId) {
        this.prevChapterId = prevChapterId;
    }

    public void setPrevProductId(String prevProductId) {
        this.prevProductId = prevProductId;
    }

    public void setPrevChapterName(String prevChapterName) {
        this.prevChapterName = prevChapterName;
    }

    public void setPrevFascicleId(String prevFascicleId) {
        this.prevFascicleId = prevFascicleId;
    }

    public void setNextChapterId(String nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public void setNextProductId(String nextProductId) {
        this.nextProductId = nextProductId;
    }

    public void setNextChapterName(String nextChapterName) {
        this.nextChapterName = nextChapterName;
    }

    public void setNextFascicleId(String nextFascicleId) {
        this.nextFascicleId = nextFascicleId;
    }

    public void setNextChargeMode(String nextChargeMode) {
        this.nextChargeMode = nextChargeMode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setPageInfoList(ArrayList pageInfoList) {
        this.pageInfoList = pageInfoList;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getFascicleId() {
        return fascicleId;
    }

    /** The chapter a reader shows for this response. */
    public String getDisplayChapterId() {
        // Returns the same field as getChapterId.
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getPrevChapterId() {
        return prevChapterId;
    }

    public String getPrevProductId() {
        return prevProductId;
    }

    public String getNextChapterId() {
        return nextChapterId;
    }

    public String getNextFascicleId() {
        return nextFascicleId;
    }

    public String getNextChargeMode() {
        return nextChargeMode;
    }

    public String getContent() {
        return content;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public ArrayList getPageInfoList() {
        return pageInfoList;
    }

    /**
     * Clears only the three chapter ids and the page list, releasing each page entry first. Names,
     * content and charge fields keep their values. getPageStart and getPageLength iterate the list
     * without a null check, so they must not be called after this.
     */
    public void release() {
        chapterId = null;
        nextChapterId = null;
        prevChapterId = null;

        if (pageInfoList != null) {
            int count = pageInfoList.size();
            for (int i = 0; i < count; i++) {
                ChapterInfo2Rsp_PageInfo info = (ChapterInfo2Rsp_PageInfo) pageInfoList.get(i);
                info.release();
            }
            pageInfoList.clear();
            pageInfoList = null;
        }
    }

    /**
     * Requires pageInfoList to be set. Null entries are skipped. Returning 0 for an unknown page
     * cannot be told apart from a page that really starts at 0.
     */
    public int getPageStart(int currPageNumber) {
        for (Object item : pageInfoList) {
            ChapterInfo2Rsp_PageInfo info = (ChapterInfo2Rsp_PageInfo) item;
            if (info != null && currPageNumber == info.getPageNumber()) {
                return info.getPageStart();
            }
        }
        return 0;
    }

    /**
     * Same scan as getPageStart, but with no null-entry check, so every element must be non-null;
     * 0 means no page matched.
     */
    public int getPageLength(int currPageNumber) {
        for (Object item:pageInfoList) {
            ChapterInfo2Rsp_PageInfo info = (ChapterInfo2Rsp_PageInfo) item;
            if (currPageNumber == info.getPageNumber()) {
                return info.getPageLength();
            }
        }
        return 0;
    }

    @Override
    public String toString() { 
        StringBuilder sb = new StringBuilder();
        sb.append("ChapterInfo2Rsp [chapterID=");
        sb.append(chapterId);
        sb.append(", chapterName=");
        sb.append(chapterName);
        sb.append(", fascicleID=");
        sb.append(fascicleId);
        sb.append(", prevChapterID=");
        sb.append(prevChapterId);
        sb.append(", prevProductID=");
        sb.append(prevProductId);
        sb.append(", prevChapterName=");
        sb.append(prevChapterName);
        sb.append(", prevFascicleID=");
        sb.append(prevFascicleId);
        sb.append(", nextChapterID=");
        sb.append(nextChapterId);
        sb.append(", nextProductID=");
        sb.append(nextProductId);
        sb.append(", nextChapterName=");
        sb.append(nextChapterName);
        sb.append(", nextFascicleID=");
        sb.append(nextFascicleId);  
        sb.append(", nextChargeMode=");
        sb.append(nextChargeMode);
        sb.append(", contentChargeMode=");
        sb.append(contentChargeMode);
        sb.append(", prevChargeMode=");
        sb.append(prevChargeMode);
        sb.append(", totalCount=");
        sb.append(totalCount);
        sb.append(", totalPage=");
        sb.append(totalPage);
        sb.append(", isFinished=");
        sb.append(finishedFlag);
        sb.append(", isMixed=");
        sb.append(mixedFlag);
        sb.append(", orderNum=");
        sb.append(orderNum);
        sb.append(", prevFeeDescription=");
        sb.append(prevFeeDescription);
        sb.append(", prevType=");
        sb.append(prevType);
        sb.append(", prevPrice=");
        sb.append(prevPrice);
        sb.append(", nextFeeDescription=");
        sb.append(nextFeeDescription);
        sb.append(", nextType=");
        sb.append(nextType);
        sb.append(", nextPrice=");
        sb.append(nextPrice);
        sb.append(", pageOrder=");
        sb.append(pageOrder);
        sb.append(", content=");
        // Content of up to 300 characters is shown whole; longer content shows the first 200
        // characters and the last 100.
        if (content == null || content.length() <= 300) {
            sb.append(content);
        } else {
            // Example: 500 characters of content print as characters 0–199, then "...", then
            // characters 400–499.
            sb.append(content.substring(0, 200));
            sb.append("...");
            sb.append(content.substring(content.length() - 100));
        }
        // summary, remark, note, enabled and the four public fields declared at the end are not
        // printed.
        sb.append("], mPageInfoList=");
        sb.append(pageInfoList);
        return sb.toString();
    }

    /**
     * Linear scan, so cost grows with the page count. Returns null when the list is null, empty or
     * has no entry with this number; with duplicate numbers the earliest entry is returned.
     */
    public ChapterInfo2Rsp_PageInfo getPageInfo(int pageNumber)
    {
        if (pageInfoList != null && pageInfoList.size() > 0)
        {
            for (int i = 0; i < pageInfoList.size(); i++)
            {
                int pn = ((ChapterInfo2Rsp_PageInfo) (pageInfoList.get(i))).getPageNumber();
                if (pageNumber == pn)
                {
                    return (ChapterInfo2Rsp_PageInfo) pageInfoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * True only when the page exists and its content is neither null nor empty.
     */
    public boolean hasPageContent(int pageNumber)
    {
        ChapterInfo2Rsp_PageInfo pageInfo = getPageInfo(pageNumber);
        return pageInfo != null && pageInfo.getContent() != null
                && !"".equals(pageInfo.getContent());
    }

    /**
     * Returns null both for an unknown page and for a known page whose content is null.
     */
    public String getPageContent(int pageNumber)
    {
        ChapterInfo2Rsp_PageInfo pageInfo = getPageInfo(pageNumber);
        if (pageInfo != null) { return pageInfo.getContent(); }
        return null;
    }

    /**
     * Each page covers the half-open range [start, start + length). Example: pages (start 0,
     * length 100) and (start 100, length 80): offset 100 gives the second page, and offset 180
     * gives -1.
     */
    public int getPageNumberForOffset(int offset)
    {
        if (pageInfoList != null && pageInfoList.size() > 0)
        {
            ChapterInfo2Rsp_PageInfo pageInfo = null;

            for (int i = 0; i < pageInfoList.size(); i++)
            {
                pageInfo = ((ChapterInfo2Rsp_PageInfo) (pageInfoList.get(i)));

                if (offset >= pageInfo.getPageStart()
                        && offset < pageInfo.getPageStart() + pageInfo.getPageLength())
                {
                    return pageInfo.getPageNumber();
                }
            }
        }
        return -1;
    }

    /**
     * Does nothing when no page has this number, so content for an unknown page is dropped
     * silently.
     */
    public void setPageContent(int pageNumber, String content)
    {
        ChapterInfo2Rsp_PageInfo pageInfo = getPageInfo(pageNumber);
        if (pageInfo != null) pageInfo.setContent(content);
    } 
	
    /**
     * Treats index as a position in the pages' lengths laid end to end in list order, ignoring
     * pageStart. Example: lengths 100 and 80: index 130 is not below 100, so it becomes 30, which
     * is below 80 and gives the second page's number. Running past the end returns -2, not the -1
     * used by getPageNumberForOffset.
     */
    public int getPageNumberForIndex(int index)
    {
        if (pageInfoList != null && pageInfoList.size() > 0)
        {
            int i;
            ChapterInfo2Rsp_PageInfo pageInfo = null;

            for (i = 0; i < pageInfoList.size(); i++)
            {
                pageInfo = ((ChapterInfo2Rsp_PageInfo) (pageInfoList.get(i)));
                int localPageLength = pageInfo.getPageLength();
                if (index < localPageLength)
                {
                    return pageInfo.getPageNumber();
                }
                index -= localPageLength;
            }
        }
        return -2;
    }

    /**
     * Same walk as getPageNumberForIndex, but adds the leftover index to that page's start. In the
     * example above, a second page starting at 500 gives 530; past the end it returns -2.
     */
    public int getPageOffsetForIndex(int index)
    {
        if (pageInfoList != null && pageInfoList.size() > 0)
        {
            int i;
            ChapterInfo2Rsp_PageInfo pageInfo = null;

            for (i = 0; i < pageInfoList.size(); i++)
            {
                pageInfo = ((ChapterInfo2Rsp_PageInfo) (pageInfoList.get(i)));
                int localPageLength = pageInfo.getPageLength();
                if (index < localPageLength)
                {
                    return pageInfo.getPageStart() + index;
                }
                index -= localPageLength;
            }
        }
        return -2;
    }
	
    public void copyPagesFrom(ChapterInfo2Rsp otherChapterInfo)
    {
        // Merges only when the other response has the same chapter id, ignoring case. The other
        // response's chapter id must be non-null, or equalsIgnoreCase throws.
        if (otherChapterInfo == null || !otherChapterInfo.getChapterId().equalsIgnoreCase(chapterId)) return;

    	String content = null;
    	// Tries page numbers 0 to totalPage - 1 of the other response. Content is copied only
    	// where the source is non-null and this response has a page with that number.
    	for (int i = 0; i < otherChapterInfo.getTotalPage(); i++)
    	{
    		content = otherChapterInfo.getPageContent(i);
    		if (content != null)
    		{
    			setPageContent(i, content);
    		}
    	}
    	// These three fields are copied even when no page content was copied.
    	enabled = otherChapterInfo.enabled;
        prevPrice = otherChapterInfo.prevPrice;
        nextPrice = otherChapterInfo.nextPrice;
    }

    public HtmlDocumentRsp getPageDocument(int pageNumber)
    {
        // Same lookup as getPageContent; returns null when the page is unknown.
        ChapterInfo2Rsp_PageInfo pageInfo = getPageInfo(pageNumber);
        if (pageInfo != null) { return pageInfo.getDocument(); }
        return null;
    }

    public void setPageDocument(int pageNumber, HtmlDocumentRsp document)
    {
        ChapterInfo2Rsp_PageInfo pageInfo = getPageInfo(pageNumber);
        // Ignored when no page has this number.
        if (pageInfo != null) pageInfo.setDocument(document);
    }

    /**
     * These public fields are neither printed by toString nor copied by copyPagesFrom.
     */
    public String downloadAttribute;
    public String summaryUrl;
    public String isfinished;
    public int mixedstate;
}
