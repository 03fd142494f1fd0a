/*
 * Reacts to the retry dialog after a failed chapter-list refresh. If no refresh is running, it
 * just discards the partial refresh data. When connected, it starts a full refresh (-1, 20000) or
 * continues after refreshLoaded for the refreshTotal minus refreshLoaded chapters left. When
 * offline, it ends the refresh, clears its data and posts message (2, 7).
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 
 * 重新刷新章节列表时网络请求失败 对话框响应事件
 * 
 */
class ChapterListRetryListener implements LoginCallback {

    ChapterListRetryListener(ChapterListLoader owner) {
        this.owner = owner;
    }

    final ChapterListLoader owner;

    @Override
    public void resendRequest(boolean isConnected) {
        if (!owner.refreshing) {
            owner.refreshList = null;
            owner.refreshTotal = 0;
            owner.refreshLoaded = 0;
        } else {
            if (isConnected) {
                if (owner.refreshList == null) {
                    owner.refreshChapterList(-1, 20000);
                } else {
                    // For example, with refreshLoaded 200 and refreshTotal 500 it asks for 300
                    // chapters starting at 201.
                    owner.refreshChapterList(owner.refreshLoaded + 1, owner.refreshTotal
                            - owner.refreshLoaded);
                }
            } else {
                // 恢复目录初始状态
                owner.refreshing = false;
                owner.refreshList = null;
                owner.refreshTotal = 0;
                owner.refreshLoaded = 0;

                // 无网络
                owner.postMessage(2, 7, null);
            }
        }

    }

}
