/*
 * After login, reloads the block's download data so the list reflects the newly logged-in state.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.AfterLoginCallback;

class RefreshChapterListTask extends AfterLoginCallback {
    final ListeningChapterListWithOneIconTextBlock block;

    RefreshChapterListTask(ListeningChapterListWithOneIconTextBlock block) {
        this.block = block;
    }

    public void execute() {
        this.block.reloadDownloadData();
    }
}
