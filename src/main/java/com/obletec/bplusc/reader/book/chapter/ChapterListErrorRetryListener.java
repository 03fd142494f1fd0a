/*
 * Reacts to the retry dialog after a failed chapter-list load. When connected and no list exists
 * yet, it requests from -1 with a count of 20000; when a list exists, it continues after the
 * chapters already loaded. When offline, it resets loading, loaded and chapterList and posts
 * message (2, 4).
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.Logger;

/**
 * 
 * 重试获取章节列表时，网络请求响应事件
 * 
 */
class ChapterListErrorRetryListener implements LoginCallback {

    ChapterListErrorRetryListener(ChapterListLoader owner) {
        this.owner = owner;
    }

    final ChapterListLoader owner;

    @Override
    public void resendRequest(boolean isConnected) {
        Logger.info("", "zxc ErrorDialog isConnected = " + isConnected);

        if (isConnected) {
            // 重新加载数据
            if (owner.chapterList == null) {
                owner.requestChapterList(-1, 20000);
            } else {
                // For example, with 300 of 1000 chapters loaded it requests from 301 for 700
                // chapters.
                owner.requestChapterList(owner.loadedCount + 1, owner.totalCount - owner.loadedCount);
            }
        } else {
            // 恢复目录初始状态
            owner.loading = false;
            owner.loaded = false;
            owner.chapterList = null;

            owner.postMessage(2, 4, null);
            Logger.info("", "zxc ErrorDialog isConnected false processGetChapterList failed");
        }

    }
}
