/*
 * Turns loader results into ChapterListActivity display and toolbar state, keyed by request type.
 * Type 5 shows the loader's merged list, type 7 also ends the refreshing state, and other types
 * show the result directly. Failures reset the toolbar and show an empty list, unless a BookReader
 * context currently has its more view shown.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.book.BookReader;

class ChapterListActivityListener implements ChapterListener {

    ChapterListActivityListener(ChapterListActivity owner) {
        this.owner = owner;
    }

    final ChapterListActivity owner;

    @Override
    public void onChapterListLoaded(ChapterListRsp result, int reqType) {
        switch (reqType) {
        // For a null type-5 result the list is left alone, and the toolbar gets state 3 for a pull
        // refresh or -1 otherwise; a non-null result shows getMergedChapterList instead of result.
        case 5:
            if (result == null) {
                if (owner.loader.isPullRefresh()) {
                    if (owner.toolbar != null) {
                        owner.toolbar.setLoadState(3);
                    }
                } else {
                    if (owner.toolbar != null) {
                        owner.toolbar.setLoadState(-1);
                    }
                }

            } else {
                // 显示合并后的目录
                owner.showChapterList("0", 67, owner.loader.getMergedChapterList(), false,
                        true);

                if (owner.toolbar != null) {
                    owner.toolbar.setLoadState(-1);

                }
            }
            break;
        case 7:
            owner.showChapterList("0", 67, result, false,
                    true);
            if (owner.toolbar != null) {
                owner.toolbar.setLoadState(-1);
                owner.toolbar.refreshView();
            }

            // Type 7 results clear the refreshing state.
            owner.setRefreshing(false);
            break;
        default:
            // Other types pass result through unchanged, even when it is null.
            owner.showChapterList("0", 67, result, false,
                    true);
            if (owner.toolbar != null) {
                owner.toolbar.setLoadState(-1);
            }

            break;
        }
    }

    @Override
    public void onChapterListFailed(String bookId, int reqType) {
        // pullRefresh starts as true and only type 5 replaces it from the loader, so type 7 and
        // other failures show the list as a pull refresh.
        boolean pullRefresh = true;
        switch (reqType) {
        case 5:
            // 刷新状态恢复原状
            if (owner.toolbar != null) {
                owner.toolbar.setLoadState(-1);
                owner.toolbar.hideLoading();
            }

            pullRefresh = owner.loader.isPullRefresh();
            break;
        case 7:
            if (owner.toolbar != null) {
                owner.toolbar.setLoadState(-1);
            }
            owner.setRefreshing(false);
            break;
        default:
            break;
        }
        // 更多视图显示时不刷新数据
        if (owner.context == null || !(owner.context instanceof BookReader)
                || !((BookReader) owner.context).isMoreViewShown()) {
            // Runs when the context is null, is not a BookReader, or has its more view hidden; the
            // list is shown with null data under the failed book id.
            owner.showChapterList(bookId, 67, null, false,
                    pullRefresh);
        }
    }

}
