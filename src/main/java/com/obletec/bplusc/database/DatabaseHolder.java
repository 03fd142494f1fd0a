package com.obletec.bplusc.database;

/**
 * Holds the one DownloadDAO, made on first use.
 */
class DatabaseHolder
{
    /**
     * Made once, thread-safely, when this class is first used.
     */
    static final DownloadDAO INSTANCE = new DownloadDAO();
}
