package com.obletec.bplusc.bookshelf;

import android.content.Context;

import java.util.List;

/**
 * The shelf's list of book rows as the steal-book pages name it.
 */
public class BookShelfAdapter extends BookShelfListViewAdapter
{
    /**
     * Adds nothing; everything comes from BookShelfListViewAdapter.
     */
    public BookShelfAdapter(Context context, List items, ShelfSelectionListener listener)
    {
        super(context, items, listener);
    }
}
