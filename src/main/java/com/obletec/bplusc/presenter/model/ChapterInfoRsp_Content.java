package com.obletec.bplusc.presenter.model;

/**
 * A content named in a block.
 */
public class ChapterInfoRsp_Content implements java.io.Serializable
{
    /**
     * Both fields stay null until their setters are called.
     */
    private String contentId;
    private String contentName;

    public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public String getContentName()
    {
        return contentName;
    }

    public void setContentName(String contentName)
    {
        this.contentName = contentName;
    }
}
