/*
 * Opens the tapped chapter through owner.openChapterPage. Only type-3 rows (chapter rows in the
 * adapter) react, so title rows ignore taps.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;

/**
 * 章节列表点击
 * 
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterListLayoutForComicReader owner;

    ChapterItemClickListener(ChapterListLayoutForComicReader owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int index, long position) {
        // ChapterListAdapter.getItemId returns the position, so index and the id cast to int
        // select the same row.
        if (((ChapterListRsp_ChapterInfo) owner.chapterItems.get(index)).getType() == 3) {
            owner.chapterId = ((ChapterListRsp_ChapterInfo) owner.chapterItems.get((int) position)).getChapterId();
            owner.chapterName = ((ChapterListRsp_ChapterInfo) owner.chapterItems.get((int) position)).getChapterName();
            owner.openChapterPage(owner.chapterId, owner.chapterName);
        }
    }
}
