package com.obletec.bplusc.database;

/**
 * Holds the one BookmarkShelfDao, made on first use.
 */
class InstanceHolder3
{
    static final BookmarkShelfDao INSTANCE = new BookmarkShelfDao();
}
