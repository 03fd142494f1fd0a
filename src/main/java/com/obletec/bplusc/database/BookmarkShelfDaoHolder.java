package com.obletec.bplusc.database;

/**
 * Holds the one BookmarkShelfDao, made on first use.
 */
class BookmarkShelfDaoHolder
{
    /**
     * Created on the holder's first use, once and thread-safely, by class initialisation.
     */
    static final BookmarkShelfDao INSTANCE = new BookmarkShelfDao();
}
