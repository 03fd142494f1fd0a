package com.obletec.bplusc.recentlyread;

import android.view.View;

import com.obletec.bplusc.database.model.BookmarkEntry;

/**
 * A long press on the book read last shows what can be done with it.
 */
class EntryLongClickListener implements View.OnLongClickListener
{
    final RecentlyReadBlock block;

    EntryLongClickListener(RecentlyReadBlock block)
    {
        this.block = block;
    }

    public boolean onLongClick(View view)
    {
        Object entry = view.getTag();
        // Only views tagged with a BookmarkEntry are handled; returning false otherwise leaves the
        // long press unconsumed.
        if (entry instanceof BookmarkEntry)
        {
            block.showDetailDialog((BookmarkEntry) entry);
            return true;
        }
        return false;
    }
}
