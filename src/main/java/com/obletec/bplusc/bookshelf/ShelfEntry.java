package com.obletec.bplusc.bookshelf;

/**
 * Anything the shelf's list shows: a book, a folder or the end text (see BaseShelfItem).
 */
public abstract class ShelfEntry
{
}
