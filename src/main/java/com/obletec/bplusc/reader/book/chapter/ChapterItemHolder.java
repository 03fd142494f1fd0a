package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ReaderEntry;

/**
 * Views of one chapter-list row and the entry it shows; kept as the row view's tag. type is the
 * entry type the row was inflated for.
 */
class ChapterItemHolder
{
    /**
     * A recycled row should be reused only for an entry of this type.
     */
    final int type;
    TextView textView;
    View lineView;
    TextView timeView;
    ImageView newIcon;
    ImageView iconView;
    ReaderEntry item;
    ReaderEntry entry;

    ChapterItemHolder(int type)
    {
        this.type = type;
    }

    void bind(ReaderEntry item)
    {
        this.item = item;
        // After binding, item and entry always name the same object; bindEntry does the same as
        // bind.
        this.entry = item;
    }

    void bindEntry(ReaderEntry entry)
    {
        bind(entry);
    }
}
