package com.obletec.bplusc.database;

/**
 * Holds the one BookmarkDao, made on first use.
 */
class BookmarkDaoHolder
{
    /**
     * Built when this class is first touched, which the JVM does once and thread-safely.
     */
    static final BookmarkDao instance = new BookmarkDao();
}
