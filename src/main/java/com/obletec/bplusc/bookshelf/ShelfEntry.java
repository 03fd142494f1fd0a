package com.obletec.bplusc.bookshelf;

/**
 * Anything the shelf's list shows: a book, a folder or the end text (see ShelfItem2).
 */
public abstract class ShelfEntry
{
}
