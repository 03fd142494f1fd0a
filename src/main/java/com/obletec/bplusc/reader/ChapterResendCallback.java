/*
 * Retries a chapter fetch for ChapterListView after login, but only when login succeeded, the
 * request code is 67 and pendingRequests exists.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

class ChapterResendCallback implements LoginCallback {
    final ChapterListView chapterListView;
    final int requestCode;

    ChapterResendCallback(ChapterListView chapterListView, int requestCode) {
        this.chapterListView = chapterListView;
        this.requestCode = requestCode;
    }

    @Override
    public void resendRequest(boolean isLogin) {
        if(isLogin) {
            if(chapterListView.pendingRequests != null && requestCode == 67) {
                StringBuilder sb = new StringBuilder();
                // The request is recorded as contentId_page, and startIndex assumes 100 chapters
                // per page; for example page 3 gives (3-1)*100+1 = 201.
                sb.append(chapterListView.contentId).append("_").append(chapterListView.currentPage);
                chapterListView.pendingRequests.add(sb.toString());
                chapterListView.startIndex = (chapterListView.currentPage - 1) * 100 + 1;
                chapterListView.fetchChapters();
            }
        }
    }
}
