package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * After login, reloads download data for the chapter list.
 */
class RefreshChapterListTask extends LoginCallback2 {
    final ListeningChapterListWithOneIconTextBlock block;

    RefreshChapterListTask(ListeningChapterListWithOneIconTextBlock block) {
        this.block = block;
    }

    public void execute() {
        this.block.reloadDownloadData();
    }
}
