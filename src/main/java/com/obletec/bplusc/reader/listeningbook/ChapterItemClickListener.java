/*
 * Reacts to taps in the block's chapter list by the tapped ChapterListRsp_ChapterInfo's type. Type
 * 3 records the chapter's id and name on the block and starts listening to it, type 4 asks the
 * block's listener for more, and any other type is ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ListeningChapterListWithOneIconTextBlock block;

    ChapterItemClickListener(ListeningChapterListWithOneIconTextBlock block) {
        this.block = block;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type is read at position but the id and name at the row id cast to int, so both
        // reach the same item only when the adapter's row ids equal positions.
        if (((ChapterListRsp_ChapterInfo) this.block.chapterItems.get(position)).getType() == 3) {
            this.block.chapterId = ((ChapterListRsp_ChapterInfo) this.block.chapterItems.get((int) id)).getChapterId();
            this.block.chapterName = ((ChapterListRsp_ChapterInfo) this.block.chapterItems.get((int) id)).getValue();
            this.block.startListeningBook(this.block.chapterId, this.block.chapterName);
        } else if (((ChapterListRsp_ChapterInfo) this.block.chapterItems.get(position)).getType() == 4 && this.block.listener != null) {
            this.block.listener.onMoreClick();
        }

    }
}
