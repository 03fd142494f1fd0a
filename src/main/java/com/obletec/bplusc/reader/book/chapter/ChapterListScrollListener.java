/*
 * Defers list updates while the user scrolls: any non-idle state sets owner.scrolling. On the
 * return to idle, a pending update saved by the owner is replayed with its stored position, list,
 * flag and load-more values, then marked done. onScroll is left empty.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.widget.AbsListView;

class ChapterListScrollListener implements AbsListView.OnScrollListener {

    ChapterListScrollListener(BookChapterListPage owner) {
        this.owner = owner;
    }

    final BookChapterListPage owner;

    // 滑动时冻结数据更新
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            owner.scrolling = false;

            // 更新数据
            if (owner.pendingUpdate) {
                // scrolling is already false when the saved update is replayed, and pendingUpdate
                // is reset only after updateList returns.
                owner.updateList(owner.pendingPosition, owner.pendingList, owner.pendingFlag,
                        owner.pendingLoadMore);
                owner.pendingUpdate = false;
            }
        } else {
            owner.scrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
}
