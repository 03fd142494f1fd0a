/*
 * After a successful login, retries the chapter-page request for request code 67 only. It first
 * adds a contentId_page key to the shared pendingRequests set.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;

class RetryLoadCallback implements LoginCallback {
    final ListeningChapterListView owner;
    final int requestCode;

    RetryLoadCallback(ListeningChapterListView listView, int requestCode) {
        this.owner = listView;
        this.requestCode = requestCode;
    }

    public void resendRequest(boolean isSuccess) {
        if (isSuccess && this.requestCode == 67) {
            ListeningChapterListView.pendingRequests.add("" + this.owner.contentId + "_" + this.owner.currentPageIndex);
            // Pages hold 100 chapters, so page 3 starts at chapter (3 - 1) * 100 + 1 = 201.
            this.owner.startChapterNum = (this.owner.currentPageIndex - 1) * 100 + 1;
            this.owner.requestChapterPage();
        }

    }
}
