package com.obletec.bplusc.httpservice.data;

/**
 * A welcome page image: where it is online, where it is stored and what it links to.
 */
public class ImageInfo
{
    private String imageUrl;

    private String imagePath;

    private String linkUrl;

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public String getLinkUrl()
    {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl)
    {
        this.linkUrl = linkUrl;
    }
}
