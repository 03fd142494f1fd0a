package com.obletec.bplusc.database;

/**
 * Holds the one BookShelfDao, made on first use.
 */
class InstanceHolder
{
    /**
     * Made once, thread-safely, on the holder's first use.
     */
    static final BookShelfDao INSTANCE = new BookShelfDao();
}
