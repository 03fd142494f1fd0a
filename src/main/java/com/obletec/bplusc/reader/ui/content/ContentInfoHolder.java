package com.obletec.bplusc.reader.ui.content;

/**
 * What the content info answer tells of a listening book: its cover image.
 */
public class ContentInfoHolder
{
    /**
     * Null until setImageUrl; the value is kept as given.
     */
    private String imageUrl;

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }
}
