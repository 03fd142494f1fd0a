/*
 * Cancels a chapter-list refresh only when the activity's loader exists and reports that it is
 * refreshing, then clears the activity's refreshing flag; in every other case it does nothing.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.view.CancelListener;

/**
 * 取消刷新章节列表
 */
class ChapterListCancelListener implements CancelListener {

    ChapterListCancelListener(ChapterListActivity owner) {
        this.owner = owner;
    }

    final ChapterListActivity owner;

    @Override
    public void cancel() {
        if (owner.loader != null && owner.loader.isRefreshing()) {
            owner.loader.cancelRefresh();
            owner.setRefreshing(false);
        }
    }
}
