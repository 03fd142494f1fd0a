package com.obletec.bplusc.httpservice.download;

/**
 * File helpers of the download manager.
 */
public class Util
{
    /**
     * Returns AccountManager.deleteFile's result unchanged.
     */
    public static boolean deleteFile(String path)
    {
        return AccountManager.deleteFile(path);
    }
}
