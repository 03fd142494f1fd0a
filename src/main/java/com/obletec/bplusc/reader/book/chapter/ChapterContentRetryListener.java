/*
 * Reacts to the retry dialog after a failed request for the remaining chapters, working on the
 * ChapterListLoader's remain fields. While a refresh runs, it only clears that remain state.
 * Otherwise, when connected, it either restarts the full load or requests the chapters still
 * missing. When offline, it clears the state and posts message (2, 5).
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 剩余章节请求失败时，对话框的重试回调
 */
class ChapterContentRetryListener implements LoginCallback {

    ChapterContentRetryListener(ChapterListLoader owner) {
        this.owner = owner;
    }

    final ChapterListLoader owner;

    @Override
    public void resendRequest(boolean isConnected) {
        if (owner.refreshing) {
            owner.loadingRemain = false;
            owner.remainLoaded = false;
            owner.remainChapterList = null;
            owner.remainCount = 0;
        } else {
            if (isConnected) {
                // 重试请求
                if (owner.remainChapterList == null) {
                    owner.loadChapterList(owner.pullRefresh);
                } else {
                    // The offset counts chapters already held: loadedCount 100 plus remainCount
                    // 50, with a total of 400, requests from 151 for 250 chapters.
                    int total = owner.remainChapterList.getTotalCount();

                    int offset = owner.remainCount + owner.loadedCount;

                    owner.requestRemainChapterList(offset + 1, total - offset);
                }

            } else {
                owner.loadingRemain = false;
                owner.remainLoaded = false;
                owner.remainChapterList = null;
                owner.postMessage(2, 5, null);
            }
        }
    }
}
