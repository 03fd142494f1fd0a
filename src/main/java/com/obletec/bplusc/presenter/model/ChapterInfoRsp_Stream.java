package com.obletec.bplusc.presenter.model;

/**
 * One audio stream of a listening book chapter.
 */
public class ChapterInfoRsp_Stream implements java.io.Serializable
{
    /**
     * Public fields: code can set them directly without setUrl, and streamId has no accessors.
     */
    public String streamId;
    public String url;
    /**
     * Kept as strings as received; nothing here parses them.
     */
    private String bitrate;
    private String size;
    private int order;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getBitrate()
    {
        return bitrate;
    }

    /**
     * Returns the same field as getBitrate.
     */
    public String getRate()
    {
        return bitrate;
    }

    public void setBitrate(String bitrate)
    {
        this.bitrate = bitrate;
    }

    /**
     * Writes the same field as setBitrate.
     */
    public void setCodeRate(String bitrate)
    {
        this.bitrate = bitrate;
    }

    public String getSize()
    {
        return size;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }
}
