package com.obletec.bplusc.crypto;

import android.content.Context;

/**
 * Content keys of magazines. A key is only given by the content server's licence answer, which
 * this build has no service for: every request is refused (null).
 */
public class CeKeyManager
{
    private static final CeKeyManager INSTANCE = new CeKeyManager();

    public static CeKeyManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Always returns null, whatever the arguments, so callers must cope with having no key.
     */
    public String getCeKey(String certId, Context context, boolean silent, boolean retry)
    {
        return null;
    }
}
