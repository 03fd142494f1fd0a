package com.obletec.bplusc.reader.localbook;

import android.widget.TextView;

/**
 * The views of one row of a chapter list block.
 */
class ChapterViewHolder
{
    final LocalBookChapterListBlock block;

    /**
     * The two text views of this one row.
     */
    TextView textView;

    TextView timeView;

    ChapterViewHolder(LocalBookChapterListBlock block)
    {
        this.block = block;
    }
}
