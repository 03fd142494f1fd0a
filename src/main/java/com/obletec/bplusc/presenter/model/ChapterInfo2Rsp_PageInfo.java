package com.obletec.bplusc.presenter.model;

import com.neusoft.html.HtmlDocumentRsp;

/**
 * One page of a chapter: its text, or its laid-out document, and where it starts.
 */
public class ChapterInfo2Rsp_PageInfo implements java.io.Serializable
{
    private String content;
    private HtmlDocumentRsp document;
    private int order;
    private int count;
    private int offset;

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * Writes the same field as setContent; both names set the page text.
     */
    public void setPageContent(String content)
    {
        this.content = content;
    }

    public HtmlDocumentRsp getDocument()
    {
        return document;
    }

    public void setDocument(HtmlDocumentRsp document)
    {
        this.document = document;
    }

    public int getOrder()
    {
        return order;
    }

    /**
     * getOrder, getPageOrder and getPageNumber all return the one order field.
     */
    public int getPageOrder()
    {
        return order;
    }

    public int getPageNumber()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    /**
     * The page length is the count field, written by setCount.
     */
    public int getPageLength()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    /**
     * The page start is the offset field, written by setOffset.
     */
    public int getPageStart()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    /**
     * Drops the text and the document so they can be collected; order, count and offset stay.
     */
    public void release()
    {
        content = null;
        document = null;
    }
}
