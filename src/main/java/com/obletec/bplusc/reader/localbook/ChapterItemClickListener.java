package com.obletec.bplusc.reader.localbook;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.chapter.model.TocEntry;

/**
 * A tapped row of a chapter list block selects its chapter and tells the block's listener.
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener
{
    final LocalBookChapterListBlock block;

    ChapterItemClickListener(LocalBookChapterListBlock block)
    {
        this.block = block;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A position outside the chapter list, or a tap with no list yet, is ignored.
        if (block.chapters == null || position < 0 || position >= block.chapters.size())
        {
            return;
        }
        TocEntry chapter = (TocEntry) block.chapters.get(position);
        // The block marks the row first and then tells its listener. Without a listener only the
        // mark changes.
        block.setSelected(chapter);
        if (block.listener != null)
        {
            block.listener.selectChapter(chapter);
        }
    }
}
