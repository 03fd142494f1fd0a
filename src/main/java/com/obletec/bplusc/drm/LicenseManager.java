package com.obletec.bplusc.drm;

import com.obletec.bplusc.util.Logger;

/**
 * Licences of protected books.
 */
public class LicenseManager
{
    /**
     * A key failed to open the content: its licence is over.
     */
    public static void markExpired(String contentId)
    {
        // Only logs the content id; no state is kept.
        Logger.warn("LicenseManager", "licence expired: " + contentId);
    }
}
