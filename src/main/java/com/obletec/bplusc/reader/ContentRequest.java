package com.obletec.bplusc.reader;

/**
 * A byte range of a content: its url (or local path), the request type (0 reads the url as a
 * local uri), and the offset and length of the range.
 */
public class ContentRequest
{
    public String url;
    public int type;
    /**
     * Offset and length count bytes of the content named by url.
     */
    public int offset;
    public int length;

    public ContentRequest(String url, int type, int offset, int length)
    {
        this.url = url;
        this.type = type;
        this.offset = offset;
        this.length = length;
    }
}
