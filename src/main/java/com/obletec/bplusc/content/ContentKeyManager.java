package com.obletec.bplusc.content;

/**
 * Content keys of comics. A key is only given by the content server's licence answer, which this
 * build has no service for: every request is refused (null).
 */
public class ContentKeyManager
{
    private static final ContentKeyManager INSTANCE = new ContentKeyManager();

    public static ContentKeyManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Always returns null, whatever the arguments, so callers must treat the content as having no
     * key.
     */
    public String requestKey(String contentId, Object listener, boolean silent, boolean retry)
    {
        return null;
    }
}
