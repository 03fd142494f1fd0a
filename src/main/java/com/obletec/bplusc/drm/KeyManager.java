package com.obletec.bplusc.drm;

/**
 * Keys of protected books. A key is only given by the content server's licence answer, which this
 * build has no service for: none is kept and every request is refused (null).
 */
public class KeyManager
{
    private static final KeyManager INSTANCE = new KeyManager();

    public static KeyManager getInstance()
    {
        return INSTANCE;
    }

    public String getKey(String contentId)
    {
        return null;
    }

    /**
     * Returns null at once without calling the listener, so callers waiting on it must handle
     * null.
     */
    public String fetchKey(String contentId, Object listener, boolean silent, boolean retry)
    {
        return null;
    }
}
