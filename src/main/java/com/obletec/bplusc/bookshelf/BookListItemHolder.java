package com.obletec.bplusc.bookshelf;

/**
 * Keeps a shelf row with the list view that reuses it.
 */
class BookListItemHolder
{
    final BookShelfListViewAdapter adapter;

    /**
     * Set after construction; null until the row is built.
     */
    BookListItemLayout itemLayout;

    BookListItemHolder(BookShelfListViewAdapter adapter)
    {
        this.adapter = adapter;
    }
}
