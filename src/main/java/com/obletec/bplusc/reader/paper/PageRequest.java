package com.obletec.bplusc.reader.paper;

/**
 * A newspaper page to load and share: its address, its share address, picture, source and the
 * ids of its comments.
 */
public class PageRequest
{
    private final String bundleUrl;
    private final String shareUrl;
    private final String picUrl;
    private final String sr;
    private final String ids;

    /**
     * Values are stored as given. Nulls are kept, and toString prints them as "null".
     */
    public PageRequest(String bundleUrl, String shareUrl, String picUrl, String sr, String ids)
    {
        this.bundleUrl = bundleUrl;
        this.shareUrl = shareUrl;
        this.picUrl = picUrl;
        this.sr = sr;
        this.ids = ids;
    }

    public String getBundleUrl()
    {
        return bundleUrl;
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    public String getPicUrl()
    {
        return picUrl;
    }

    public String getSr()
    {
        return sr;
    }

    public String getIds()
    {
        return ids;
    }

    @Override
    public String toString()
    {
        // bundleUrl is printed under the label "url".
        return "PageRequest [url=" + bundleUrl + ", shareUrl=" + shareUrl + ", picUrl=" + picUrl
                + ", sr=" + sr + ", ids=" + ids + "]";
    }
}
